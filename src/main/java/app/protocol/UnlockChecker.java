/*
 * Decides whether an unlock of a given type may proceed without a jump.
 */
package app.protocol;

public interface UnlockChecker
{
	boolean canUnlock(UnlockType unlockType);

	enum UnlockType
	{
		home("unlock"),
		phone_call("phone_call"),
		sms("sms"),
		camera("camera"),
		web("web"),
		open_app("open_app");

		private final String label;

		UnlockType(String label)
		{
			this.label = label;
		}

		static public UnlockType parse(String label)
		{
			try
			{
				// Matches constant names, not labels: "home" gives home, while "unlock" and null
				// fall back to home.
				return UnlockType.valueOf(label);
			} catch (Exception ex)
			{
			}

			return home;
		}
	}
}
