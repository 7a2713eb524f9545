/*
 * Frame layout that fades out twice as fast as the change fraction grows.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;

public class HeaderView extends FrameLayout implements IIViewChange {

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onChange(@FloatRange float alphaFraction) {
        // Alpha is 1 - 2f clamped at 0: f = 0.25 gives 0.5, and any f of 0.5 or more gives 0.
        setAlpha(1 - alphaFraction * 2 > 0 ? 1 - alphaFraction * 2 : 0);
    }
}
