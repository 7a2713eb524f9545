/*
 * Frame layout that calls a private added hook after each addView(View) or addView(View,
 * LayoutParams), and a private removed hook after each removeView or removeAllViews.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 广告的容器
 */
public class AdsViewGroup extends FrameLayout {
    /**
     * The shorter constructors chain to the three-argument one with null attributes and a zero
     * default style.
     */
    public AdsViewGroup(Context context) {
        this(context, null);
    }

    public AdsViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // The hook runs after super.addView, so the child is already attached when it fires.
        notifyViewAdded();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        notifyViewAdded();
    }

    private void notifyViewAdded() {

    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // The removed hook fires once per call, even if there were no children to remove.
        notifyViewRemoved();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        notifyViewRemoved();
    }

    private void notifyViewRemoved() {

    }
}
