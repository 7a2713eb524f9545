/*
 * Scroller that multiplies the duration of each five-argument startScroll call by durationScale
 * and truncates it to int; at its initial 1 durations are unchanged, while 0.5 would turn 600 into
 * 300.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomDurationScroller extends Scroller {

    private double durationScale = 1d;

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
