/*
 * Lock-screen container that runs the parent's slide handling, then shifts itself sideways in step
 * with the slide offset.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;

import com.ralsadex.joylockscreen.utils.AndroidUtil;

public class LockScreenFrameLayout extends PositionFrameLayout {

    public LockScreenFrameLayout(Context context) {
        super(context);
    }

    public LockScreenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onChange(@FloatRange float slideOffset) {
        super.onChange(slideOffset);
        // Moves only once the inherited ready flag is set, measuring from the inherited originalX:
        // offset 0.5 on a 1080 px wide screen puts the view 540 px right of that position.
        if (ready) {
            setX(originalX + AndroidUtil.getScreenWidth() * slideOffset);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
