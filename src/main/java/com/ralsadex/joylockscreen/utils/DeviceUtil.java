package com.ralsadex.joylockscreen.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density helpers.
 */
public class DeviceUtil {
    /**
     * When true the phone affordance opens the dialer (ACTION_DIAL) instead of ACTION_CALL_BUTTON.
     */
    public static boolean useDialAction = false;

    private DeviceUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
