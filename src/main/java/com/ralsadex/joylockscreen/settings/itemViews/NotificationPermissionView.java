/*
 * Permission row for enabling LockNotificationListenerService as a notification listener. A tap
 * reaches applyAttributes through PermissionItemView's click listener. If the permission is
 * already granted, the row stores hasNP, shows a toast and hides itself. Otherwise it opens the
 * notification-listener settings and starts NotificationGuideActivity 200 ms later.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Toast;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.LockNotificationListenerService;
import com.ralsadex.joylockscreen.settings.passwordViews.NotificationGuideActivity;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;

public class NotificationPermissionView extends PermissionItemView {
    public NotificationPermissionView(Context context) {
        super(context);

    }

    public NotificationPermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NotificationPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void applyAttributes() {

        // hasNP is stored before showResultToast reads it, so this branch always shows the
        // turned-on message.
        if (isGranted()) {
            SpUtils.setHasNP(getContext(), true);
            showResultToast();
            hide();
        } else {
            // The cast means this view must be created with an Activity context.
            SystemUtils.openNotificationListenerSettings((Activity) getContext());
            //弹出引导页面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs 200 ms after the settings screen is requested, on the looper of
                    // the thread that created the Handler.
                    getContext().startActivity(new Intent(getContext(), NotificationGuideActivity.class));
                }
            }, 200);
        }

    }

    @Override
    public void showResultToast() {
        // The toast reads the stored flag, not isGranted, so it reports the last recorded state.
        if (SpUtils.hasNP(getContext())) {
            Toast.makeText(getContext(), R.string.turn_on_notification, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.not_turn_on_notification, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean isGranted() {
        return SystemUtils.isServiceEnabled(getContext(),
                LockNotificationListenerService.class);
    }
}
