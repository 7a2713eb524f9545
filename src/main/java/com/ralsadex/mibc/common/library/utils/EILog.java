package com.ralsadex.mibc.common.library.utils;

import android.util.Log;

/**
 * Logger of the device id library: printf-style debug messages.
 */
public class EILog {
    private static final String PREFIX = "EI-";
    public static boolean DEBUG = false;

    public static void d(String tag, String format, Object... args) {
        if (DEBUG) Log.d(PREFIX + tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        if (DEBUG) Log.i(PREFIX + tag, format(format, args));
    }

    public static void v(String tag, String format, Object... args) {
        if (DEBUG) Log.v(PREFIX + tag, format(format, args));
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e(PREFIX + "Exception", "", throwable);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
