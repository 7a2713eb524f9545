/*
 * Holds one process-wide boolean flag, false until set, behind a lazily created singleton.
 */
package app.protocol;

public class SdkFlagHolder {
	private static SdkFlagHolder instance = null;
	private boolean flag = false;

	private SdkFlagHolder() {

	}

	public static SdkFlagHolder getInstance() {
		// The lock is taken only while instance is still null, and the null check is repeated
		// inside it so only one instance gets created.
		if (instance == null) {
			synchronized (SdkFlagHolder.class) {
				if (instance == null) {
					instance = new SdkFlagHolder();
				}
			}
		}

		return instance;
	}

	public void setFlag(boolean value) {
		flag = value;
	}

	public boolean getFlag() {
		return flag;
	}
}
