/*
 * Persists a single should_reset flag in the magazine_update preference store and logs each read
 * and write. isShouldReset reports false until setShouldReset has stored true.
 */
package app.protocol;

public class MagazineUpdatePrefs extends PreferenceBase {
	private Logger logger = LoggerFactory.getLoggerByClass(this.getClass());

	public MagazineUpdatePrefs() {
		super("magazine_update");
	}

	public void setShouldReset(boolean shouldReset) {
		logger.debug(
				"[magazine_down_content] [updateMagazineSource] [should_update_reset] [set] shouldReset:{}",
				shouldReset);
		putBoolean2("should_reset", shouldReset);
	}

	public boolean isShouldReset() {
		boolean isShouldReset = getBoolean("should_reset", false);
		logger.debug(
				"[magazine_down_content] [updateMagazineSource] [should_update_reset] [get] shouldReset:{}",
				isShouldReset);
		return isShouldReset;
	}

}
