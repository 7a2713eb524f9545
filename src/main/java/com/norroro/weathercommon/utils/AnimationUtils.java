package com.norroro.weathercommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap loading for the sprites.
 */
public class AnimationUtils {

    /**
     * Decodes a drawable resource at the density of the display.
     */
    public static Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
