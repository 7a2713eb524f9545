package com.ralsadex.mibc.library.utils;

import android.util.Log;

import com.ralsadex.mibc.library.TclPusher;

/**
 * The push SDK's logger: printf-style messages, written only while TclPusher.DEBUG is set.
 */
public class PLog {
    private static final String PREFIX = "Pusher-";

    public static void v(String tag, String format, Object... args) {
        if (TclPusher.DEBUG) Log.v(PREFIX + tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        if (TclPusher.DEBUG) Log.i(PREFIX + tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        if (TclPusher.DEBUG) Log.w(PREFIX + tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(PREFIX + tag, format(format, args));
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e(PREFIX + "Exception", "", throwable);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
