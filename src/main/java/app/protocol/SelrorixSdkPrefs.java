package app.protocol;

public class SelrorixSdkPrefs extends PreferenceBase {

	public SelrorixSdkPrefs() {
		super("selrorix_sdk_name");
	}

	/**
	 * 设置是否第一次运行此app
	 */
	public void setFirstRun(boolean isFirstRun) {
		// The key string must stay exactly as written. Changing it orphans values already stored.
		putBoolean2("selrorix_sdk_fisrt_run", isFirstRun);
	}

	public boolean isFirstRun() {
		return getBoolean("selrorix_sdk_fisrt_run", false);
	}

	/**
	 * Stores flag under selrorix_sdk_update_flag and returns the put result. getUpdateFlag reads it
	 * back.
	 */
	public boolean checkUpdateFlag(int flag) {
		return putInt2("selrorix_sdk_update_flag", flag);
	}

	public boolean setContentPath(String path) {
		return putString3("selrorix_sdk_content_path", path);
	}

	/**
	 * enable task
	 * @return true if the corresponding update was successful
	 */
	public boolean enableTask() {
		return putBoolean2("selrorix_sdk_task_state", true);
	}

	/**
	 * disable task
	 * @return true if the corresponding update was successful
	 */
	
	public boolean disableTask() {
		return putBoolean2("selrorix_sdk_task_state", false);
	}

	/**
	 * check if task is enabled.
	 */
	public boolean isTaskEnabled() {
		// Tasks count as enabled until disableTask stores false.
		return getBoolean("selrorix_sdk_task_state", true);
	}

	public int getUpdateFlag() {
		// Returns 1 when nothing is stored.
		return getInt("selrorix_sdk_update_flag", 0x00000001);
	}
	
	public String getContentPath() {
		return getString("selrorix_sdk_content_path", null);
	}

}
