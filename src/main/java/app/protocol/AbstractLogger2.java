/*
 * Implements the Logger2 calls by binding each one to the tag given at construction and forwarding
 * message, arguments and throwable to one abstract hook per level, so subclasses decide only where
 * output goes. Author-tagged verbose calls reach reportWithAuthor, and the other calls reach
 * logVerbose, logDebug, logInfo or logWarn. Throwable overloads pass a null argument array, and
 * varargs overloads pass a null throwable.
 */
package app.protocol;

abstract class AbstractLogger2 implements Logger2 {
	private final String TAG;

	AbstractLogger2(String TAG) {
		this.TAG = TAG;
	}

	protected abstract void reportWithAuthor(LogModule modul, String tag,
			String message, Object[] args, Throwable throwable);

	@Override
	public final void verboseWithAuthor(LogModule modul, String message,
			Throwable throwable) {
		reportWithAuthor(modul, TAG, message, null, throwable);
	}

	@Override
	public final void verboseWithAuthor(LogModule modul, String message,
			Object... args) {
		reportWithAuthor(modul, TAG, message, args, null);
	}

	@Override
	public final void verboseWithAuthor(LogModule modul, Throwable throwable) {
		// Resolves to the Throwable overload with a null message, so the hook receives only the
		// throwable.
		verboseWithAuthor(modul, null, throwable);
	}

	protected abstract void logVerbose(String tag, String message,
			Object[] args, Throwable throwable);

	@Override
	public void verbose(String message, Throwable throwable) {
		logVerbose(TAG, message, null, throwable);
	}

	@Override
	public final void verbose(String message, Object... args) {
		logVerbose(TAG, message, args, null);
	}

	protected abstract void logDebug(String tag, String message,
			Object[] args, Throwable throwable);

	@Override
	public void debug(String message, Throwable throwable) {
		logDebug(TAG, message, null, throwable);
	}

	@Override
	public final void debug(String message, Object... args) {
		logDebug(TAG, message, args, null);
	}

	protected abstract void logInfo(String tag, String message, Object[] args,
			Throwable throwable);

	@Override
	public final void info(String message, Object... args) {
		logInfo(TAG, message, args, null);
	}

	protected abstract void logWarn(String tag, String message, Object[] args,
			Throwable throwable);

	@Override
	public final void warn(final String message, final Object... args) {
		logWarn(TAG, message, args, null);
	}

	/**
	 * Replaces each "{}" in order with the next argument through StringBuilder.append, so a null
	 * argument becomes "null". Extra arguments or extra placeholders are left as they are: "a={}
	 * b={}" with [1] gives "a=1 b={}". A null args array throws inside the loop and is caught, so
	 * the message comes back unformatted.
	 */
	String format(final String message, final Object[] args) {
		if (null == message)
			return null;
		try {
			int prev = 0;
			StringBuilder sbMessage = new StringBuilder(message.length() + 50);
			for (int i = 0; i < args.length; i++) {
				int pos = message.indexOf("{}", prev);
				if (pos == -1)
					break;
				sbMessage.append(message.substring(prev, pos));
				sbMessage.append(args[i]);
				prev = pos + 2;
			}
			sbMessage.append(message.substring(prev, message.length()));
			return sbMessage.toString();

		} catch (Exception ex) {
		}
		return message;
	}
}
