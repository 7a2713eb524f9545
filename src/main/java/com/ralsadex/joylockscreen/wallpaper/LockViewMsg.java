/*
 * Message object carrying a what code plus either an integer extra or a view with an unlock
 * callback.
 */
package com.ralsadex.joylockscreen.wallpaper;

import android.view.View;

import com.ralsadex.joylockscreen.IUnlockCallback;

public class LockViewMsg {
    private int what;
    /**
     * Stays -1 when the object is built with the view constructor, which sets no extra.
     */
    private int extra = -1;

    public LockViewMsg(int what, int arg) {
        this.what = what;
        this.extra = arg;
    }

    public View view;
    public IUnlockCallback callback;
    public LockViewMsg(int what, View view, IUnlockCallback callback) {
        this.what = what;
        this.view = view;
        this.callback = callback;
    }
    public int getWhat() {
        return what;
    }
    public int getExtra() {
        return extra;
    }
}
