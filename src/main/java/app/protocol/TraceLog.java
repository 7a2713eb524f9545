/*
 * Static logging facade that prefixes every tag with [Sample_SDK] and every message with the
 * calling thread's id, then writes to the Android log. Each level has two overloads: one takes a
 * Throwable whose stack trace is appended, and the plain one passes null. Because enabled is set
 * to true, isLoggable lets all levels through. The file hook writeLog is called first but does
 * nothing.
 */
package app.protocol;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * <p/>
 * log trace.
 */
public class TraceLog {
    private static boolean enabled = true; // 是否打开日志开关
    private static boolean logToFile = true;  // 输出日志至文件开关
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");//时间格式化
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");//日期格式化
    private static final File logDir = new File(Environment.getExternalStorageDirectory(), "vlog");

    static {
        // File output is switched on only if the vlog directory already exists on external
        // storage.
        logToFile = logDir.exists() && logDir.isDirectory();
        enabled = true;
    }

    /**
     * 是否启用日志
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 能否打印指定级别日志
     */
    public static boolean isLoggable(int level) {
        // ASSERT always passes; other levels pass only while enabled is true.
        return Log.ASSERT == level || isEnabled();
    }

    private static String threadTag() {
        return "[tid_" + String.valueOf(Thread.currentThread().getId()) + "] ";
    }

    private static void print(int level, String tag, String format, Object values[], Throwable throwable) {
        String newTag = "[Sample_SDK] ".concat(tag);

        writeLog(level, newTag, format, values, throwable);

        // Formatting is skipped when there are no arguments, so a message with a literal % and no
        // values is logged as written instead of failing in String.format.
        String msg = values != null && values.length > 0 ? String.format(format, values) : format;
        if (throwable != null) {
            msg = msg + Log.getStackTraceString(throwable);
        }
        Log.println(level, newTag, threadTag() + msg);
    }


    private static void writeLog(final int level, final String tag, final String format, final Object[] values, final Throwable throwable) {
        // no-op: nothing is written to a file
    }


    public static void verbose(String tag, String format, Throwable throwable, Object... values) {
        if (isLoggable(Log.VERBOSE))
            print(Log.VERBOSE, tag, format, values, throwable);
    }

    public static void verbose(String tag, String format, Object... values) {
        // The cast selects the Throwable overload. A call such as error(tag, "obtain", e) also
        // binds e as the throwable, because that overload is the more specific varargs match.
        verbose(tag, format, (Throwable) null, values);
    }

    public static void debug(String tag, String format, Throwable throwable, Object... values) {
        if (isLoggable(Log.DEBUG))
            print(Log.DEBUG, tag, format, values, throwable);
    }

    public static void debug(String tag, String format, Object... values) {
        debug(tag, format, (Throwable) null, values);
    }

    public static void info(String tag, String format, Throwable throwable, Object... values) {
        if (isLoggable(Log.INFO))
            print(Log.INFO, tag, format, values, throwable);
    }

    public static void info(String tag, String format, Object... values) {
        info(tag, format, (Throwable) null, values);
    }


    public static void warn(String tag, String format, Throwable throwable, Object... values) {
        if (isLoggable(Log.WARN))
            print(Log.WARN, tag, format, values, throwable);
    }

    public static void warn(String tag, String format, Object... values) {
        warn(tag, format, (Throwable) null, values);
    }

    public static void error(String tag, String format, Throwable throwable, Object... values) {
        if (isLoggable(Log.ERROR))
            print(Log.ERROR, tag, format, values, throwable);
    }

    public static void error(String tag, String format, Object... values) {
        error(tag, format, (Throwable) null, values);
    }
}
