package com.ralsadex.joylockscreen.settings.pictorial;

/**
 * Event telling that the pictorial wallpaper may change; type 3 is posted after a swipe unlock.
 */
public class PicChangeEvent {
    private int type;

    public PicChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
