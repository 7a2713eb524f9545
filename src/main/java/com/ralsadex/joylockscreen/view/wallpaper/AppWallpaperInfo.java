/*
 * Lists the app's built-in wallpapers, each pairing a small and a full drawable resource id, and
 * maps type strings and list positions back to constants.
 */
package com.ralsadex.joylockscreen.view.wallpaper;

import com.ralsadex.joylockscreen.R;

public enum AppWallpaperInfo {
    APP_WALLPAPER_INFO_0(R.drawable.default_wallpaper_small, R.drawable.default_wallpaper);

    private int resId;

    private int smallResId;

    public int getResId() {
        return resId;
    }

    public int getSmallResId() {
        return smallResId;
    }

    public static String getNameHeader() {
        return "APP_WALLPAPER_INFO";
    }

    public static boolean isAppWallpaperType(String type) {
        return type.startsWith(getNameHeader());
    }

    /**
     * Counts positions through values(); index 0 yields APP_WALLPAPER_INFO_0, and any negative or
     * out-of-range index yields null.
     */
    public static AppWallpaperInfo getAppWallpaperInfoByIndex(int idx) {
        int i = 0;
        for (AppWallpaperInfo value : AppWallpaperInfo.values()) {
            if (i++ == idx) {
                return value;
            }
        }
        return null;
    }

    AppWallpaperInfo(int smallResId, int resId) {
        this.resId = resId;
        this.smallResId = smallResId;
    }
}
