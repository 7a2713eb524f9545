/*
 * Wraps android.util.Log so that a message is formatted and written only when its level is enabled
 * for the given tag or for the shared "Weather" tag. Each method returns what Log returned, or 0
 * when the message was skipped. A skipped call never runs String.format.
 */
package com.norroro.weather.util;

import android.util.Log;

import java.util.regex.Pattern;

public class LogUtils {
    private static final Pattern GMT_OFFSET_PATTERN = Pattern.compile("GMT([-+]\\d{4})$");
    private static Boolean sLoggable = null;

    /**
     * Enabling a level on the "Weather" tag turns that level on for every tag logged through these
     * methods.
     */
    public static boolean isLoggable(String tag, int level) {
        return (level >= Log.VERBOSE && (Log.isLoggable(tag, level)
                        || Log.isLoggable("Weather", level)));
    }

    /**
     * msg is a format string, so a literal % must be written as %% or String.format throws.
     */
    public static int logVerbose(String tag, String msg,Object... args) {
        return isLoggable(tag, Log.VERBOSE) ? Log.v(tag, String.format(msg,args)):0;
    }

    public static int logDebug(String tag, String msg,Object... args) {
        return isLoggable(tag, Log.DEBUG) ? Log.d(tag, String.format(msg,args)): 0;
    }

    public static int logInfo(String tag, String msg,Object... args) {
        return isLoggable(tag, Log.INFO) ? Log.i(tag, String.format(msg,args)): 0;
    }

    public static int logInfoWithThrowable(String tag, Throwable thr, String msg, Object... args) {
        return isLoggable(tag, Log.INFO) ? Log.i(tag, String.format(msg,args), thr): 0;
    }

    public static int logWarn(String tag, String msg,Object... args) {
        return isLoggable(tag, Log.WARN) ?  Log.w(tag, String.format(msg,args)): 0;
    }

    public static int logError(String tag, String msg,Object... args) {
        return isLoggable(tag, Log.ERROR) ?  Log.e(tag, String.format(msg,args)): 0;
    }

    public static int logErrorWithThrowable(String tag, Throwable thr, String msg, Object... args) {
        return isLoggable(tag, Log.ERROR) ?  Log.e(tag, String.format(msg,args), thr): 0;
    }
}
