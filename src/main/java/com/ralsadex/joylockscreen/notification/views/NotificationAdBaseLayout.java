/*
 * Abstract base for ad items in the notification list, a RelativeLayout that is given the item
 * minimum height from a dimension and holds a click listener for subclasses to call.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.INotificationAdsBind;

public abstract class NotificationAdBaseLayout extends RelativeLayout implements INotificationAdsBind{

    /**
     * Set through setClickOpenAds; may be null until then.
     */
    protected IClickOpenAdsListener clickOpenAdsListener;
    private long lastTimeMillis = 0;

    public NotificationAdBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructors that reach the superclass set the minimum height, so every
        // construction path gets it.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.lock_notification_item_min_height));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NotificationAdBaseLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.lock_notification_item_min_height));
    }

    public NotificationAdBaseLayout(Context context) {
        this(context, null);
    }

    public NotificationAdBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setClickOpenAds(IClickOpenAdsListener listener){
        this.clickOpenAdsListener = listener;
    }

    /**
     * Package-private callback for an ad click.
     */
    interface IClickOpenAdsListener{
        void onAdClicked();
    }
}
