package com.ralsalia.spacebase.utils;

import android.util.Log;

import java.util.regex.Pattern;

public class LogUtils {


    private static final Pattern timeZonePattern = Pattern.compile("GMT([-+]\\d{4})$");
    private static Boolean loggable = null;

    public static boolean isLoggable(String tag, int level) {
        // Logs if either the given tag or the "Weather" tag is enabled at that level; levels below
        // VERBOSE never log.
        return level >= Log.VERBOSE && (Log.isLoggable(tag, level) || Log.isLoggable("Weather", level));
    }



    public static int logInfo(String tag, String format, Object... args) {
        if (isLoggable(tag, Log.INFO)) {
            return Log.i(tag, String.format(format, args));
        }
        return 0;
    }




}
