/*
 * Ad layout variant with a title, a content image and an action button. After inflation it finds
 * these children by id and forwards taps on the action button to clickOpenAdsListener when one is
 * set.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;

public class NotificationContentAdLayout extends NotificationAdBaseLayout {
    private TextView titleView;
    private ImageView contentImage;
    private TextView actionView;

    /**
     * The one-, two- and three-argument constructors chain down to the base. The four-argument
     * form relies on the View constructor that exists from API 21, as the TargetApi annotation
     * marks.
     */
    public NotificationContentAdLayout(Context context) {
        this(context, null);
    }

    public NotificationContentAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationContentAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NotificationContentAdLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        actionView = (TextView) findViewById(R.id.ad_action);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after inflation.
                if (clickOpenAdsListener != null) {
                    clickOpenAdsListener.onAdClicked();
                }
            }
        });

        contentImage = (ImageView) findViewById(R.id.ad_content);
        titleView = (TextView) findViewById(R.id.ad_title);
    }

}
