/*
 * Sends each call to android.util.Log at the matching level, prefixing the text with tag, elapsed
 * milliseconds, thread id and caller line number. Author-tagged reports are also handed to the
 * factory's EventSink as dev_thread_throwable events, up to a per-instance cap. Every hook catches
 * and prints its own exceptions, so logging never throws to the caller.
 */
package app.protocol;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes to android.util.Log only while LoggerFactory2 is enabled. LogTag reports always go to
 * Log.e and also to the EventSink.
 */
class AndroidLogger2 extends AbstractLogger2 {
	/**
	 * Captured once at class load. formatMessage subtracts it and divides to get milliseconds: a
	 * difference of 2,500,000,000 ns yields 2500.
	 */
	private static final long startNanos = System.nanoTime();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Counts events given to the sink by this instance. Because the factory caches one logger per
	 * tag, the count is per tag, and events stop once it reaches 500.
	 */
	private int throwableCount;

	public AndroidLogger2(String TAG) {
		super(TAG);
	}

	/**
	 * Walks the current stack to the first AbstractLogger2 frame and returns the line of the first
	 * frame after that run, which is the code that called the public logging method. Returns 0 if
	 * no such frame exists or inspection fails.
	 */
	private int callerLineNumber() {
		int callerLineNumber = 0;
		try {
			StackTraceElement[] elements = Thread.currentThread()
					.getStackTrace();
			boolean isCurClass = false;
			for (StackTraceElement el : elements) {
				if (el.getClassName().equals(AbstractLogger2.class.getName())) {
					// 从当前类开始
					isCurClass = true;
				} else if (isCurClass
						&& !el.getClassName().equals(AbstractLogger2.class.getName())) {
					// 结束当前类
					callerLineNumber = el.getLineNumber();
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return callerLineNumber;
	}

	/**
	 * Prefixes the formatted message with tag, elapsed milliseconds, thread id and caller line.
	 */
	private String formatMessage(String TAG, String message, Object[] args) {
		long nanos = (System.nanoTime() - startNanos) / 1000000;
		message = format(message, args);
		long tid = Thread.currentThread().getId();
		int lineNumber = callerLineNumber();
		message = "[" + TAG + "][" + nanos + "][tid_" + tid + "](" + lineNumber + ")" + message;
		return message;
	}

	@Override
	protected void reportWithAuthor(LogModule modul, String TAG, String message,
			Object[] args, Throwable throwable) {
		try {
			// Formatting happens even while logging is disabled, because the sink below still
			// receives the text.
			message = formatMessage(TAG, message, args);
			if (LoggerFactory2.isEnabled()) {
				// Adds a module prefix except for the constant that also replaces null further
				// down. A null modul prints as "[null]".
				if (modul != LogModule.songwenjun) {
					message = "[" + modul + "]" + message;
				}
				if (throwable != null) {
					Log.e(TAG, message, throwable);
				} else {
					Log.e(TAG, message);
				}
			}
			LoggerFactory2.EventSink lsn = LoggerFactory2.getListener();
			// 限制最大上传500次
			if (lsn != null && throwableCount < 500) {
				throwableCount++;
				String type = "unknown";
				StringWriter writer = new StringWriter();
				// With a throwable, error holds its full stack trace and name holds its class.
				// Without one, error repeats the message and name stays "unknown".
				if (throwable != null) {
					throwable.printStackTrace(new PrintWriter(writer));
					type = throwable.getClass().getName();
				} else {
					writer.write(message);
				}

				String error = writer.toString();
				if(modul == null)
				{
				    modul = LogModule.songwenjun;
				}
				// count carries this logger's running total, so the first report sends "1".
				lsn.onEvent("dev_thread_throwable",
						new String[][] { { "tag", TAG },
								{ "message", message }, { "name", type },
								{ "count", "" + throwableCount },
								{ "error", error }, { "author", modul.toString()} });
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void logVerbose(String TAG, String message, Object[] args,
			Throwable throwable) {
		// logDebug, logInfo and logWarn below share this shape and differ only in the Log method
		// they call.
		if (LoggerFactory2.isEnabled())
			try {
				message = formatMessage(TAG, message, args);
				if (throwable != null) {
					Log.v(TAG, message, throwable);
				} else {
					Log.v(TAG, message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	@Override
	protected void logDebug(String TAG, String message, Object[] args,
			Throwable throwable) {
		if (LoggerFactory2.isEnabled())
			try {
				message = formatMessage(TAG, message, args);
				if (throwable != null) {
					Log.d(TAG, message, throwable);
				} else {
					Log.d(TAG, message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	@Override
	protected void logInfo(String TAG, String message, Object[] args,
			Throwable throwable) {
		if (LoggerFactory2.isEnabled())
			try {
				message = formatMessage(TAG, message, args);
				if (throwable != null) {
					Log.i(TAG, message, throwable);
				} else {
					Log.i(TAG, message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	@Override
	protected void logWarn(String TAG, String message, Object[] args,
			Throwable throwable) {
		if (LoggerFactory2.isEnabled())
			try {
				message = formatMessage(TAG, message, args);
				if (throwable != null) {
					Log.w(TAG, message, throwable);
				} else {
					Log.w(TAG, message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}
}
