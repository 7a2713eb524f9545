/*
 * FrameLayout subclass whose three constructors pass their arguments straight to the superclass;
 * it adds no layout or drawing behaviour of its own.
 */
package com.ralsadex.joylockscreen.view.chargingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 锁屏中的广告显示的父容器
 */
public class LockScreenAdView extends FrameLayout {
    public LockScreenAdView(Context context) {
        super(context);
    }

    public LockScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
