/*
 * Build-time switches, each with a fixed on/off default and an owning log module. The owner
 * argument is accepted but not stored, so isEnabled is the only value exposed.
 */
package app.protocol;

public enum FeatureFlag {
	empty(false, LogModule.liujianghui),
	/**
	 * 打印输出各条日志
	 */
	log(true, LogModule.beibei),
	render_show_status(true, LogModule.beibei),
	engine_fast(false, LogModule.beibei),
	so_min(false, LogModule.beibei),
	engine_sound(true, LogModule.beibei),
	/**
	 * 从sdcard中读取资源
	 */
	read_sdcard(true, LogModule.beibei),
	/**
	 * 启用texture view绘制
	 */
	use_texture_view(false, LogModule.beibei),
    engine_jump_unlock(false, LogModule.yanlei),
    engine_min(false, LogModule.yanlei);

	private boolean enabled;

	FeatureFlag(boolean enabled, LogModule owner) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
