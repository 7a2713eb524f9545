/*
 * Returns the shared controller cast to its concrete class, and throws if none exists yet.
 */
package app.protocol;

public class LockScreenControllerAccessor
{

	public static LockScreenController getInstance()
	{
		return (LockScreenController) LockScreenController.getInstance();
	}
}
