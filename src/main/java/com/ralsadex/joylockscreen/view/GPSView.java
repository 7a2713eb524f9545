/*
 * Image view showing a fixed GPS icon, visible when update receives true and GONE otherwise.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;

public class GPSView extends ImageView implements IViewUpdate<Boolean> {
    public GPSView(Context context) {
        super(context);
        initView();
    }

    public GPSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The icon is set once at construction; updates only toggle visibility.
        setImageResource(R.drawable.gps);
    }

    @Override
    public void update(Boolean isOpen) {
        // The Boolean is unboxed here, so a null argument throws NullPointerException.
        if (isOpen) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
