/*
 * Base logger that fixes one tag at construction and turns every public Logger call into one of
 * five abstract level hooks. Each hook receives the tag plus either the caller's params or a
 * throwable. The pattern-and-params overloads pass a null throwable, and the throwable overloads
 * pass null params. Subclasses supply the actual output and the stack lookup behind findCaller.
 * formatMessage gives them "{}" placeholder substitution, and traceCaller combines caller lookup
 * with an info-level line.
 */
package app.protocol;

abstract class AbstractLogger implements Logger
{
	/**
	 * Passed unchanged as the first argument of every level hook.
	 */
	private final String tag;

	AbstractLogger(String tag)
	{
		this.tag = tag;
	}

	protected abstract void logVerbose(String tag, String message, Object[] params, Throwable throwable);

	/**
	 * Only the error hook gets an author. errorAuthored(author, throwable) reaches it with a null
	 * message.
	 */
	protected abstract void logError(LogTag author, String tag, String message, Object[] params, Throwable throwable);

	protected abstract void logDebug(String tag, String message, Object[] params, Throwable throwable);

	protected abstract void logInfo(String tag, String message, Object[] params, Throwable throwable);

	protected abstract void logWarn(String tag, String message, Object[] params, Throwable throwable);

	@Override
	public final void verbose(String message, Object... params)
	{
		logVerbose(tag, message, params, null);
	}

	// 以warn级别输出
	@Override
	public void verbose(Throwable throwable)
	{
		warn(null, throwable);
	}

	@Override
	public final void debug(String message, Object... params)
	{
		logDebug(tag, message, params, null);
	}

	@Override
	public void debug(String message, Throwable throwable)
	{
		logDebug(tag, message, null, throwable);
	}

	@Override
	public final void info(String message, Object... params)
	{
		logInfo(tag, message, params, null);
	}

	@Override
	public void info(String message, Throwable throwable)
	{
		logInfo(tag, message, null, throwable);
	}

	@Override
	public final void warn(String message, Object... params)
	{
		logWarn(tag, message, params, null);
	}

	@Override
	public void warn(String message, Throwable throwable)
	{
		logWarn(tag, message, null, throwable);
	}

	@Override
	public final void errorAuthored(LogTag author, Throwable throwable)
	{
		logError(author, tag, null, null, throwable);
	}

	@Override
	public final void errorAuthored(LogTag author, String message, Throwable throwable)
	{
		logError(author, tag, message, null, throwable);
	}

	@Override
	public final void errorAuthored(LogTag author, String message, Object... params)
	{
		logError(author, tag, message, params, null);
	}

	/**
	 * Must return the frame of the code that called into the logger, or null. traceCaller logs
	 * nothing when this is null.
	 */
	protected abstract StackTraceElement findCaller();

	/**
	 * Builds a suffix from the params, e.g. {"a", 3} becomes " params:a|3|". Null or empty params
	 * give "".
	 */
	private String formatParams(Object[] params)
	{
		String s = "";
		if (params != null && params.length > 0)
		{
			StringBuilder text = new StringBuilder(" params:");
			for (int i = 0; i < params.length; i++)
			{
				text.append(params[i]).append("|");
			}
			s = text.toString();
		}
		return s;
	}

	@Override
	public void traceCaller(Object tag, Object... params)
	{
		StackTraceElement element = findCaller();
		if (element != null)
			info("[{}][{}.{}({})][in]" + formatParams(params), tag, element.getClassName(), element.getMethodName(), element.getLineNumber());
	}

	/**
	 * Replaces each "{}" from left to right with the next arg, so "a{}b{}" with {1} gives "a1b{}".
	 * Surplus args are dropped and surplus placeholders stay literal. A null pattern gives null.
	 * Null args make args.length throw, and the catch then returns the pattern unchanged, which is
	 * what the throwable overloads rely on.
	 */
	String formatMessage(String pattern, Object[] args)
	{
		if (pattern == null)
		{
			return null;
		}

		try
		{
			// The extra 50 chars leave room for substituted values.
			StringBuilder sb = new StringBuilder(pattern.length() + 50);

			int argIndex = 0;
			int lastIndex = 0;
			while (argIndex < args.length)
			{
				int sliceIndex = pattern.indexOf("{}", lastIndex);
				if (sliceIndex == -1)
				{
					break;
				}

				sb.append(pattern.substring(lastIndex, sliceIndex));
				// StringBuilder.append writes a null arg as "null".
				sb.append(args[argIndex]);

				// Skips the two placeholder characters before searching again.
				lastIndex = sliceIndex + 2;
				argIndex++;
			}
			// Appends whatever follows the last used placeholder.
			sb.append(pattern.substring(lastIndex, pattern.length()));
			return sb.toString();
		}
		catch (Exception ex)
		{
		}

		return pattern;
	}
}
