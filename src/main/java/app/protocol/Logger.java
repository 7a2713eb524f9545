/*
 * Logging contract: each level takes either a "{}" pattern with params or a message with a
 * throwable. Error calls also carry an author tag, and traceCaller logs the call site.
 * AbstractLogger subclasses and NullLogger implement it.
 */
package app.protocol;

public interface Logger
{
	public void verbose(String message, Object... params);

	public void verbose(Throwable throwable);

	public void debug(String message, Object... params);

	public void debug(String message, Throwable throwable);

	public void info(String message, Object... params);

	public void info(String message, Throwable throwable);

	public void warn(String message, Object... params);

	public void warn(String message, Throwable throwable);

	public void errorAuthored(LogTag author, Throwable throwable);

	public void errorAuthored(LogTag author, String message, Throwable throwable);

	public void errorAuthored(LogTag author, String message, Object... params);

	public void traceCaller(Object tag, Object... params);
}
