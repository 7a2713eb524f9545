package com.ralsadex.joylockscreen.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts of the lock screen library to its host app.
 */
public class BroadcastUtil {
    public static final String ACTION_SWITCH_CHANGE = "com.ralsadex.joylockscreen.action.SWITCH_CHANGE";
    public static final String EXTRA_SWITCH_STATE = "switchState";

    private BroadcastUtil() {
    }

    /**
     * Tells this app that the lock screen was switched on or off.
     */
    public static void sendEnableJoyBroadcast(Context context, boolean isEnable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SWITCH_CHANGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SWITCH_STATE, isEnable);
        context.sendBroadcast(intent);
    }
}
