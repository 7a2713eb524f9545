/*
 * Reads the screen size in pixels from the default display's metrics. Reads the status bar height
 * by using reflection to find the platform's internal dimension resource.
 */
package com.norroro.weather.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class UIUtils {

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics follow the current orientation, so width and height swap when the screen
        // rotates.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // -1 is returned when the reflective lookup or the resource read throws.
        int statusHeight = -1;
        try {
            // The internal R.dimen class is loaded by name. Its field holds a resource id, which
            // getDimensionPixelSize then turns into pixels.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");

            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")

                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

}
