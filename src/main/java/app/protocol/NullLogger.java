/*
 * Logger whose methods all do nothing. The factory returns it for a null class or name, so callers
 * need no null checks.
 */
package app.protocol;

class NullLogger implements Logger
{
	@Override
	public void verbose(String message, Object... params)
	{
	}

	@Override
	public void verbose(Throwable throwable)
	{
	}

	@Override
	public void debug(String message, Object... params)
	{
	}

	@Override
	public void debug(String message, Throwable throwable)
	{
	}

	@Override
	public void info(String message, Object... params)
	{
	}

	@Override
	public void info(String message, Throwable throwable)
	{
	}

	@Override
	public void warn(String message, Object... params)
	{
	}

	@Override
	public void warn(String message, Throwable throwable)
	{
	}

	@Override
	public void errorAuthored(LogTag tag, Throwable throwable)
	{
	}

	@Override
	public void errorAuthored(LogTag tag, String message, Throwable throwable)
	{
	}

	@Override
	public void errorAuthored(LogTag tag, String message, Object... params)
	{
	}

	@Override
	public void traceCaller(Object tag, Object... params)
	{
	}

}
