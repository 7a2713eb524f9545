package app.protocol;

/**
 * SDK features; the application's enable()/disable() lists switch them at init.
 */
public enum FeatureStatus {
	check_ui_thread,
	log,
	dev_statistic,
	run_in_jar,
	magazine_overseas,
	magazine_vendor,
	stage_push_convenience,
	sdk,
	render_show_status;

	private volatile boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public static FeatureStatus fromName(String name) {
		try {
			return valueOf(name);
		} catch (Exception e) {
			return null;
		}
	}
}
