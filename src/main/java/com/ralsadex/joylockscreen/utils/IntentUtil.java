package com.ralsadex.joylockscreen.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralsadex.joylockscreen.LockService;

/**
 * Starts the lock screen's background services.
 */
public class IntentUtil {

    private IntentUtil() {
    }

    /**
     * Starts LockService, which keeps itself in the foreground from API 26 on.
     */
    public static void startServices(Context context) {
        Intent intent = new Intent(context, LockService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
