package com.ralsadex.joylockscreen.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that lets through one click at a time: a second click within
 * {@link #MIN_CLICK_INTERVAL} ms of the last one is dropped.
 */
public abstract class OnFilterClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onFilteredClick(v);
    }

    public abstract void onFilteredClick(View v);
}
