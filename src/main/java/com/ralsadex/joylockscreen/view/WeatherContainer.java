/*
 * Lifts the weather content up by up to a full screen height and fades it out as progress grows.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;

/**
 *
 * Description: 天气容器<br>
 */
public class WeatherContainer extends FrameLayout implements IIViewChange {
    public WeatherContainer(Context context) {
        super(context);
    }

    public WeatherContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onChange(@FloatRange float progress) {
        // Progress 0.25 on a 1920 px screen moves it up 480 px.
        setTranslationY(-progress * AndroidUtil.getScreenHeight());
        // Alpha = 1 − 2·progress, floored at 0: 0.25 gives 0.5, and from 0.5 upward it is
        // invisible, the reverse of UnLockView's fade.
        float alpha = 1 - progress * 2;
        alpha = alpha > 0 ? alpha : 0;
        setAlpha(alpha);
    }
}
