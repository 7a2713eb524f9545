package app.protocol;

/**
 * Flags about the SDK's installed module files.
 */
public class DatabasePrefs extends PreferenceBase {

	public DatabasePrefs() {
		super("database_prefs");
	}

	public void putBoolean(String key, boolean value) {
		putBoolean2(key, value);
	}
}
