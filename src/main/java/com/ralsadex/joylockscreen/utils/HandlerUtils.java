package com.ralsadex.joylockscreen.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class HandlerUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerUtils() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void postMainDelayed(Runnable task, int delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void removeMainCallbacks(Runnable task) {
        MAIN.removeCallbacks(task);
    }
}
