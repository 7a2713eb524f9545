/*
 * Static hub for logging. It caches one AndroidLogger per name, holds the dev flags and optional
 * reporter set by configure, and resolves the application Context through reflection.
 * AndroidLogger reads isEnabled and getReporter on every call, so configure also affects loggers
 * created earlier.
 */
package app.protocol;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LoggerFactory
{
	public static interface Reporter
	{
		void report(String key, String[][] values);
	}

	private static Reporter reporter;

	/**
	 * configure sets this and enabled to the same value; isEnabled needs both true.
	 */
	private static boolean devMode = false;
	private static boolean enabled = false;
	private static Context appContext;

	private static final Map loggers = new ConcurrentHashMap();
	private static final Logger nullLogger = new NullLogger();

	/**
	 * Resolves lazily and caches once non-null, trying ActivityThread's application first and
	 * currentApplication second. Returns null if both attempts fail.
	 */
	public static Context getAppContext()
	{
		if (appContext == null)
		{
			try
			{
				Class<?> activityThreadClass = Context.class.getClassLoader().loadClass("android.app.ActivityThread");
				Method currentMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
				currentMethod.setAccessible(true);
				Object activityThread = currentMethod.invoke(null);
				Method applicationMethod = activityThreadClass.getDeclaredMethod("getApplication");
				applicationMethod.setAccessible(true);
				appContext = ((Application) applicationMethod.invoke(activityThread)).getBaseContext();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		//做一层,防空指针
		if (appContext == null)
		{
			try
			{
				ClassLoader cl = Context.class.getClassLoader();
				Method method = cl.loadClass("android.app.ActivityThread").getDeclaredMethod("currentApplication");
				method.setAccessible(true);
				Application application = (Application) method.invoke(null);
				appContext = application.getBaseContext();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return appContext;
	}

	/**
	 * 根据类获取logger
	 */
	public static Logger getLoggerByClass(Class clazz)
	{
		if (clazz == null)
			return nullLogger;
		// Keyed by simple name, so same-named classes in different packages share one logger.
		String name = clazz.getSimpleName();
		return getLoggerByName(name);
	}

	/**
	 * 根据名字获取logger
	 */
	public static Logger getLoggerByName(String name)
	{
		if (name == null)
			return nullLogger;
		// Loggers are created on first request and reused for the same name.
		Logger logger = (Logger) loggers.get(name);
		if (logger == null)
		{
			logger = new AndroidLogger(name);
			loggers.put(name, logger);
		}
		return logger;
	}

	/**
	 * 配置logger工厂
	 */
	public static void configure(boolean devMode, Reporter reporter)
	{
		LoggerFactory.enabled = devMode;
		LoggerFactory.devMode = devMode;
		if (reporter != null)
		{
			LoggerFactory.reporter = reporter;
		}
	}

	public static boolean isEnabled()
	{
		return LoggerFactory.enabled && LoggerFactory.devMode;
	}

	public static Reporter getReporter()
	{
		return reporter;
	}
}
