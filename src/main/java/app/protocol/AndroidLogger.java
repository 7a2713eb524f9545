/*
 * Sends the level hooks to android.util.Log at the matching level, each message prefixed with tag,
 * milliseconds since class load, thread id and caller line. Verbose, debug, info and warn output
 * happens only when LoggerFactory.isEnabled() is true. Errors additionally go to the factory's
 * reporter whether or not logging is enabled, capped per logger instance. Exceptions raised while
 * logging are caught and printed, so a log call does not throw back to its caller.
 */
package app.protocol;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

class AndroidLogger extends AbstractLogger
{
	private final Handler mainHandler;
	/**
	 * Static, so every instance measures elapsed time from the first load of this class.
	 */
	private static final long startNanos = System.nanoTime();
	/**
	 * Per-instance count of errors handed to the reporter; reporting stops once it reaches 500.
	 */
	private int errorCount;

	public AndroidLogger(String tag)
	{
		super(tag);
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	private String buildMessage(String tag, String msg, Object[] params)
	{
		long time = (System.nanoTime() - startNanos) / 1000000;
		String realMessage = formatMessage(msg, params);
		StackTraceElement caller = findCaller();
		String callerLine = null;
		if(caller!=null)
			callerLine = caller.getLineNumber()+"";
		else
			callerLine = "-1";
		return "[" + tag + "][" + time + "][tid_" + Thread.currentThread().getId() + "](" + callerLine + ")" + realMessage;
	}

	/**
	 * Walks the stack from the top: frames of this class come first, then the run of
	 * AbstractLogger frames, since the public entry methods are declared there. The first frame
	 * after that run is the external caller. Returns null if no AbstractLogger frame is present.
	 */
	@Override
	protected StackTraceElement findCaller()
	{
		try
		{
			StackTraceElement[] elements = Thread.currentThread().getStackTrace();
			boolean start = false;
			for (StackTraceElement e : elements)
			{
				if (e.getClassName().equals(AbstractLogger.class.getName()))
				{
					start = true;
				}
				else if (start && !e.getClassName().equals(AbstractLogger.class.getName()))
				{
					return e;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void logError(LogTag author, String tag, String msg, Object[] params, Throwable throwable)
	{
		try
		{
			String message = buildMessage(tag, msg, params);
			// Console output depends on the enabled flag, but the reporter branch below runs
			// either way.
			if (LoggerFactory.isEnabled())
			{
				// Every author except the default one used below for null gets a prefix; a null
				// author is prefixed as "[null]".
				if (author != LogTag.songwenjun)
					message = "[" + author + "]" + message;
				if (throwable != null)
					Log.e(tag, message, throwable);
				else
					Log.e(tag, message);
			}

			//不走开发模式判断
			LoggerFactory.Reporter reporter = LoggerFactory.getReporter();
			if (reporter != null)
			{
				// After 500 reports from this instance, errors still reach the console but are no
				// longer reported.
				if (errorCount < 500)
				{
					errorCount++;

					StringWriter sw = new StringWriter();
					String name = "unknown";
					// With a throwable, the error field holds its full printed stack trace and
					// name holds its class name. Without one, both fall back to the formatted
					// message and "unknown".
					if (throwable != null)
					{
						throwable.printStackTrace(new PrintWriter(sw));
						name = throwable.getClass().getName();
					}
					else
					{
						sw.write(message);
					}
					String error = sw.toString();

					LogTag author2 = author == null ? LogTag.songwenjun : author;
					// Sends six key/value pairs under one fixed report key, with count showing how
					// many errors this instance has reported so far.
					reporter.report("dev_thread_throwable", new String[][] { { "tag", tag }, { "message", message }, { "name", name }, { "count", errorCount + "" }, { "error", error }, { "author", author2.toString() } });
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void logVerbose(String tag, String msg, Object[] params, Throwable throwable)
	{
		// Checking the flag first means no formatting or stack walk happens while logging is
		// disabled; the debug, info and warn hooks follow the same shape.
		if (LoggerFactory.isEnabled())
		{
			try
			{
				String message = buildMessage(tag, msg, params);
				if (throwable != null)
					Log.v(tag, message, throwable);
				else
					Log.v(tag, message);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void logDebug(String tag, String msg, Object[] params, Throwable throwable)
	{
		if (LoggerFactory.isEnabled())
		{
			try
			{
				String message = buildMessage(tag, msg, params);
				if (throwable != null)
					Log.d(tag, message, throwable);
				else
					Log.d(tag, message);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void logInfo(String tag, String msg, Object[] params, Throwable throwable)
	{
		if (LoggerFactory.isEnabled())
		{
			try
			{
				String message = buildMessage(tag, msg, params);
				if (throwable != null)
					Log.i(tag, message, throwable);
				else
					Log.i(tag, message);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void logWarn(String tag, String msg, Object[] params, Throwable throwable)
	{
		if (LoggerFactory.isEnabled())
		{
			try
			{
				String message = buildMessage(tag, msg, params);
				if (throwable != null)
					Log.w(tag, message, throwable);
				else
					Log.w(tag, message);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
