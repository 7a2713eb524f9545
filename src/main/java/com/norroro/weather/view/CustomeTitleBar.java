/*
 * Frame layout that inflates the title-bar layout into itself during construction, whichever
 * constructor is used.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norroro.weather.R;

public class CustomeTitleBar extends FrameLayout {
    private Context context;

    public CustomeTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CustomeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomeTitleBar(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated views as children, so the layout's top
        // element sits inside this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
    }
}
