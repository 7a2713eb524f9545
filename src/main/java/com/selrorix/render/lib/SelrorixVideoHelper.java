package com.selrorix.render.lib;

import android.content.Context;

/**
 * Plays the videos a dynamic wallpaper asks for; video playback belongs to the native engine,
 * which this build does not carry, so the helper only keeps its context.
 */
public class SelrorixVideoHelper {

    private final Context context;

    public SelrorixVideoHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
