/*
 * Concrete ad layout that only provides constructors, each passing to the base class, which sets
 * the item minimum height.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class NotificationAdLayout extends NotificationAdBaseLayout {
    public NotificationAdLayout(Context context) {
        this(context, null);
    }

    public NotificationAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NotificationAdLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

}
