/*
 * Invokes a method by reflection on an object's runtime class, times each call, and returns a
 * default that fits the return type when the call fails.
 */
package app.protocol;

import java.lang.reflect.Method;

public class ReflectionInvoker
{
	private static Logger2 log = LoggerFactory2
			.getLogger(ReflectionInvoker.class);

	public static Object defaultValue(Class clazz)
	{
		if (clazz == int.class || clazz == Integer.class)
		{
			return Integer.valueOf(0);
		}
		if (clazz == long.class || clazz == Long.class)
		{
			return Long.valueOf(0);
		}
		if (clazz == double.class || clazz == Double.class)
		{
			return Double.valueOf(0);
		}
		if (clazz == float.class || clazz == Float.class)
		{
			return Float.valueOf(0);
		}
		if (clazz == boolean.class || clazz == Boolean.class)
		{
			return Boolean.valueOf(false);
		}
		if (clazz == byte.class || clazz == Byte.class)
		{
			return Byte.valueOf((byte) 0);
		}
		if (clazz == char.class || clazz == Character.class)
		{
			return Character.valueOf((char) 0);
		}
		// Reference types, and void, give null.
		return null;
	}

	public static Object invokeTimed(Object obj,
										Method method,
										Object[] args)
	{

		long start = System.nanoTime();

		try
		{
			// Looks up a public method with the same name and parameter types on the object's own
			// class, so an override there is the one called.
			Method t = obj.getClass().getMethod(method.getName(),
					method.getParameterTypes());
			return t.invoke(obj, args);
		} catch (Exception e)
		{
			log.verboseWithAuthor(LogModule.nibaogang, e);
			// Failures are logged and give zero, false or null for the declared return type.
			return defaultValue(method.getReturnType());
		} finally
		{

			long time = (System.nanoTime() - start) / 1000000L;

			// Calls over 50 ms log a warning, for example a 73 ms call; 50 ms or less logs at info
			// level.
			if (time > 50)
			{
				log.warn("invoke:{} method:{} use time:{}ms",
						obj.hashCode(),
						method.getName(),
						time);
			} else
			{
				log.info("invoke:{} method:{} use time:{}ms",
						obj.hashCode(),
						method.getName(),
						time);
			}
		}
	}
}
