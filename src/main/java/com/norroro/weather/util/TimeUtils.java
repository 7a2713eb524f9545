/*
 * Throttles actions by time. Each preference key holds the time of its last passing check, and a
 * check passes, stamping the current time, only once more than the interval has gone by.
 */
package com.norroro.weather.util;

import android.content.Context;

import com.ralsadex.base.PrefsUtils;

public class TimeUtils {
    public static boolean isDayElapsed(Context context, String timeType) {
        // 86,400,000 ms, one day.
        return isIntervalElapsed(context, timeType, 24 * 60 * 60 * 1000);
    }

    public static boolean isIntervalElapsed(Context context, String timeType, long interval) {
        // A missing key reads as 0, so the first check for a new key passes.
        long lastTime = PrefsUtils.getLong(context, timeType, 0);
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastTime;
        if (elapsedTime > interval) {
            PrefsUtils.putLong(context, timeType, currentTime);
            return true;
        }
        return false;
    }
}
