package com.norroro.weather.widget;

import android.app.WallpaperManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host stand-in for WallpaperManager: Robolectric 4.18's own shadow names a class that the
 * SDK 35 runtime lacks and cannot load, so this one reports that no wallpaper service exists.
 */
@Implements(WallpaperManager.class)
public class NoWallpaperShadow {

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        throw new UnsupportedOperationException("no wallpaper service in the test host");
    }
}
