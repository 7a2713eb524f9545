/*
 * Receives the grid entry the user tapped.
 */
package com.ralsadex.joylockscreen.settings.wallpaper;

public interface IDefaultWpClickListener {
    void onWallpaperClick(DefaultWallpaperDataUtil.DefaultWallPaperInfo info);
}
