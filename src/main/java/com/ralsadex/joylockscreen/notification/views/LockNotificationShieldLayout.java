/*
 * Prompt offering to hide notifications from one app: bindInfo fills it from a NotificationInfo
 * and remembers the package name, and the two buttons forward the choice to an IShieldListener.
 * The buttons are wired in onFinishInflate, so bindInfo and clicks need an inflated layout.
 * Without a listener, clicks only log.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.IShieldListener;
import com.ralsadex.joylockscreen.notification.NotificationInfo;
import com.ralsadex.joylockscreen.utils.LogUtils;

public class LockNotificationShieldLayout extends RelativeLayout implements View.OnClickListener{

    private ImageView shieldIcon;
    private TextView timeText;
    private TextView titleText;
    private TextView contentText;

    private Button shieldButton;
    private Button cancelButton;

    /**
     * Package name of the last bound notification, or null when nothing or null was bound; the
     * shield button reports this value.
     */
    private String notificationKey;
    private IShieldListener shieldListener;

    public LockNotificationShieldLayout(Context context) {
        super(context);
    }

    public LockNotificationShieldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockNotificationShieldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LockNotificationShieldLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setShieldListener(IShieldListener shieldListener) {
        this.shieldListener = shieldListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        shieldIcon = (ImageView) this.findViewById(R.id.lock_notification_shield_icon);
        contentText = (TextView) this.findViewById(R.id.lock_notifications_shield_content);
        timeText = (TextView) this.findViewById(R.id.lock_notification_shield_time);
        titleText = (TextView) this.findViewById(R.id.lock_notification_shield_title);

        shieldButton = (Button) this.findViewById(R.id.lock_notification_shield);
        shieldButton.setOnClickListener(this);
        cancelButton = (Button) this.findViewById(R.id.lock_notification_cancel);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Cancel calls onShieldCard with null, and the cast fixes which parameter type that call
     * resolves to; shield calls onShieldPackage with the stored package name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_notification_cancel:
                LogUtils.warn("NLS","onclick shielc cancel");
                if(shieldListener!=null){
                    shieldListener.onShieldCard((MessageCardView)null);
                }
                break;
            case R.id.lock_notification_shield:
                LogUtils.warn("NLS","onclick shielc ok");
                if(shieldListener!=null) {
                    shieldListener.onShieldPackage(notificationKey);
                }
                break;
        }
    }

    /**
     * A null argument clears only the key and the content text, leaving icon, title, time and
     * button labels as last bound. Otherwise the time uses postTime if positive, else
     * creationTime, through LockNotificationCustomizeLayout.formatTime.
     */
    public void bindInfo(NotificationInfo data) {
        if(data == null) {
            notificationKey = null;
            contentText.setText("");
        }else {
            notificationKey = data.getPackageName();

            shieldIcon.setImageDrawable(data.appIcon);
            timeText.setText(LockNotificationCustomizeLayout.formatTime(getContext(), (data.postTime>0)?data.postTime:data.creationTime));

            titleText.setText(data.appName);
            contentText.setText(getContext().getString(R.string.can_not_show_application_message,data.appName));
            shieldButton.setText(R.string.hide);
            cancelButton.setText(R.string.bt_cancel);
        }
    }
}
