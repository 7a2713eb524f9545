/*
 * Abstract frame layout that records its starting position for subclasses that move it as a
 * progress value changes. init posts a runnable that sets ready and then calls onReady, so both
 * happen after construction, when the posted runnable runs. From then on, the first onChange made
 * while the view is visible captures originalX and originalY.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;

public abstract class PositionFrameLayout extends FrameLayout implements IIViewChange{

    protected float originalX = Float.MAX_VALUE;
    protected float originalY = Float.MAX_VALUE;
    protected boolean ready;

    public PositionFrameLayout(Context context) {
        super(context);
        init();
    }

    public PositionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PositionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                onReady();
            }
        });
    }

    protected void onReady() {

    }

    @Override
    public void onChange(@FloatRange float progress) {
        if (ready && getVisibility() ==View.VISIBLE) {
            // Each coordinate is captured only once; Float.MAX_VALUE means it has not been
            // captured yet. Calls made before ready, or while the view is hidden, change nothing.
            if (originalX == Float.MAX_VALUE) {
                originalX = getX();
            }
            if (originalY == Float.MAX_VALUE) {
                originalY = getY();
            }
        }
    }
}
