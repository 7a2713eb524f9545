package app.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the account the server registered for this device (uid and password), the cell values
 * seen at registration, the run-day count and whether the packaged magazines were seeded.
 */
public class InitStateManager {

	private static final String NAME = "init_state";

	private final SharedPreferences preferences;

	public InitStateManager() {
		preferences = AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static InitStateManager create() {
		return new InitStateManager();
	}

	public String getUid() {
		return preferences.getString("uid", null);
	}

	public String getPassword() {
		return preferences.getString("password", null);
	}

	public void saveAccount(String uid, String password) {
		preferences.edit().putString("uid", uid).putString("password", password).commit();
	}

	public String getUserCellId() {
		return preferences.getString("cell_id", null);
	}

	public String getUserLac() {
		return preferences.getString("lac", null);
	}

	public String getUserMcc() {
		return preferences.getString("mcc", null);
	}

	public String getUserMnc() {
		return preferences.getString("mnc", null);
	}

	/** Counts one more run and returns the new count. */
	public int incrementDayCount() {
		int count = preferences.getInt("day_count", 0) + 1;
		preferences.edit().putInt("day_count", count).commit();
		return count;
	}

	/** True until the packaged magazine contents were seeded once. */
	public boolean shouldInit() {
		return !preferences.getBoolean("magazine_init", false);
	}

	public void finishInit() {
		preferences.edit().putBoolean("magazine_init", true).commit();
	}
}
