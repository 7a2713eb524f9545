package com.ralsadex.joylockscreen.view.blur;

/**
 * WallpaperProvider holds these listeners weakly and calls them on the main thread.
 */
public interface IWallpaperChange {
	/**
	 * 当壁纸发生变更时 回调的函数
	 */
	public void onWallpaperChanged();

	/**
	 * 当壁纸的 模糊 发生变更时 回调的函数
	 */
	public void onBlurChanged();

}
