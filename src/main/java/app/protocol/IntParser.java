/*
 * Parses a decimal int, returning the default on NumberFormatException, including null, "", "12a"
 * and overflow.
 */
package app.protocol;

public class IntParser
{
	public static int parseIntOr(String text, int defaultValue)
	{
		int t = defaultValue;
		try
		{
			t = Integer.parseInt(text);
		}
		catch (NumberFormatException ignore)
		{
		}
		return t;
	}
}
