/*
 * Reads and writes bean fields through reflection while converting values. On read, byte arrays
 * become Base642 strings and enums become their names. On write, string values are parsed into the
 * field's declared type. Reflection access errors from readField and writeField are rethrown as
 * ResponseException with code "bad_response".
 */
package app.protocol;

import java.lang.reflect.Field;

public class FieldValueConverter
{
	/**
	 * Null and every type other than byte[] and enums pass through unchanged.
	 */
	private static Object toStorable(Object value)
	{
		if (value == null)
		{
			value = null;
		}
		else
		{
			Class c = value.getClass();
			if (c == byte[].class)
			{
				value = Base642.encodeToString((byte[]) value);
			}
			else if (Enum.class.isAssignableFrom(c))
			{
				value = ((Enum<?>) value).name();
			}
		}
		return value;
	}

	public static Object readField(Object bean, Field f)
	{
		try
		{
			// Allows private fields to be read.
			f.setAccessible(true);
			return toStorable(f.get(bean));
		}
		catch (IllegalArgumentException ex)
		{
			throw new ResponseException("bad_response", ex.getMessage());
		}
		catch (IllegalAccessException ex)
		{
			throw new ResponseException("bad_response", ex.getMessage());
		}
	}

	/**
	 * Only String values are converted, and only for primitive, byte[] or enum field types; boxed
	 * types such as Integer keep the string. Boolean.valueOf never throws: anything but "true" in
	 * any case gives false. For an int field, "42" becomes 42, while "abc" is returned as the
	 * string. An unknown enum name throws IllegalArgumentException, which writeField turns into a
	 * ResponseException.
	 */
	public static Object convertValue(Field field, Object value)
	{
		if (field == null || value == null)
			return null;

		if (value.getClass() == String.class)
		{
			Class<?> type = field.getType();
			try
			{
				String cv = (String) value;
				if (type != String.class)
				{
					if (type == byte[].class)
					{
						// 防止因为服务器返回回车符和换行符没有去干净而导致解析base64错误
						return Base642.decode(cv.replaceAll("\r", "").replaceAll("\n", ""));
					}
					else if (type == short.class)
						return new Short(cv);
					else if (type == int.class)
						return new Integer(cv);
					else if (type == long.class)
						return new Long(cv);
					else if (type == boolean.class)
						return Boolean.valueOf(cv);
					else if (type == float.class)
						return new Float(cv);
					else if (type == double.class)
						return new Double(cv);
					else if (type == byte.class)
						return new Byte(cv);
					else if (Enum.class.isAssignableFrom(type))
						return Enum.valueOf((Class<Enum>) type, cv);
				}
				return cv;
			}
			catch (NumberFormatException ex)
			{
			}
		}
		return value;
	}

	public static boolean writeField(Object bean, Field f, Object value)
	{
		try
		{
			value = convertValue(f, value);
			f.setAccessible(true);
			// An unconverted string set on a primitive field, such as "abc" on an int, throws
			// IllegalArgumentException here.
			f.set(bean, value);
			return true;
		}
		catch (IllegalArgumentException ex)
		{
			throw new ResponseException("bad_response", ex.getMessage());
		}
		catch (IllegalAccessException ex)
		{
			throw new ResponseException("bad_response", ex.getMessage());
		}
	}
}
