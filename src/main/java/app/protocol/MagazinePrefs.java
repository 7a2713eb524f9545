/*
 * Keeps two server time strings in the magazine preference store. Each getter returns null until
 * its setter has stored a value.
 */
package app.protocol;

public class MagazinePrefs extends PreferenceBase {

	public MagazinePrefs() {
		super("magazine");
	}

	public String getDataServerTime() {
		return getString("data_server_time", null);
	}

	public void setDataServerTime(String dataServerTime) {
		putString3("data_server_time", dataServerTime);
	}

	public String getSourceServerTime() {
		return getString("source_server_time", null);
	}

	public void setSourceServerTime(String sourceServerTime) {
		putString3("source_server_time", sourceServerTime);
	}

}
