/*
 * Carries a wallpaper event: an integer type fixed at construction and an optional name that
 * starts null until set.
 */
package com.ralsadex.joylockscreen.settings.wallpaper;

public class WallpaperEvent {
    private int type;
    private String name;

    public WallpaperEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
