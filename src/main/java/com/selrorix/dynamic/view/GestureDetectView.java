/*
 * Plain view that hands each touch event to an optional slide listener first and falls back to
 * normal View handling.
 */
package com.selrorix.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.protocol.SlideTouchListener;

public class GestureDetectView extends View {

    private SlideTouchListener slideListener;

    public GestureDetectView(Context context) {
        super(context);
    }

    public GestureDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureDetectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSlideListener(SlideTouchListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (slideListener != null) {
            // The super call runs only when the listener returns false, so an event the listener
            // handles never reaches the default View handling.
            return this.slideListener.onSlideTouchEvent(event) || super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }
}
