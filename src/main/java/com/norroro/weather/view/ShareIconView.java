/*
 * FrameLayout that inflates share_icon_view into itself and exposes its image and label through
 * setIconImage and setIconText. All three constructors run initView, so the child views exist
 * however the view is created.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroro.weather.R;

public class ShareIconView extends FrameLayout {

    private ImageView ivIcon;
    private TextView tvIcon;

    private Context context;

    public ShareIconView(Context context) {
        super(context);
        initView(context);
    }

    public ShareIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with attachToRoot true, so the returned root is this view and the lookups search
     * its new children.
     */
    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.share_icon_view, this, true);
        ivIcon = (ImageView) root.findViewById(R.id.ivIcon);
        tvIcon = (TextView) root.findViewById(R.id.tvIcon);
    }

    public void setIconImage(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setIconText(String text) {
        tvIcon.setText(text);
    }
}
