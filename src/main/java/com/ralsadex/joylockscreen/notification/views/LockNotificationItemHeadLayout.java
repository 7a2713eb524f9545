/*
 * Header row that, after inflation, finds its app icon, app name and time views by id; its
 * constructors only pass through to RelativeLayout.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;

public class LockNotificationItemHeadLayout extends RelativeLayout {

    private ImageView appIcon;
    private TextView appNameText;
    private TextView timeText;

    public LockNotificationItemHeadLayout(Context context) {
        super(context);
    }

    public LockNotificationItemHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockNotificationItemHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LockNotificationItemHeadLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs once the XML children exist; each lookup returns null where the inflated layout lacks
     * that id.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        appIcon = (ImageView) this.findViewById(R.id.lock_notification_app_icon);
        appNameText = (TextView) this.findViewById(R.id.lock_notification_app_name_text);
        timeText = (TextView) this.findViewById(R.id.lock_notification_time);
    }

}
