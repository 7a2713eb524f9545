/*
 * Clock text view showing "h:mm" or "HH:mm", picked by TextClock from the system 24-hour setting.
 * Its alpha is set straight from the fraction passed to onChange.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.widget.TextClock;

import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;

public class HeaderTimeView extends TextClock implements IIViewChange {

    public HeaderTimeView(Context context) {
        super(context);
        applyTimeFormats();
    }

    public HeaderTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTimeFormats();
    }

    public HeaderTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTimeFormats();
    }

    private void applyTimeFormats() {
        setFormat12Hour("h:mm");
        setFormat24Hour("HH:mm");
    }

    @Override
    public void onChange(@FloatRange float alphaFraction) {
        // The fraction is used with no clamping or inversion, so 0.3 gives alpha 0.3, the opposite
        // direction to the header container.
        setAlpha(alphaFraction);
    }
}
