/*
 * Permission row that counts as granted only when SystemUtils reports lock support and the device
 * is not secure. On a tap, a granted state stores hasSL, shows a toast and hides the row.
 * Otherwise the row opens the lock settings through SystemUtils and starts LockScreenGuideActivity
 * right away, with no delay.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Toast;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.settings.activity.LockScreenGuideActivity;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;

public class ScreenLockPermissionView extends PermissionItemView {

    public ScreenLockPermissionView(Context context) {
        super(context);
    }

    public ScreenLockPermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyAttributes() {
        if (isGranted()) {
            SpUtils.setHasSL(getContext(), true);
            showResultToast();
            hide();
        } else {
            // The cast means this view must be created with an Activity context.
            SystemUtils.openLockSettings((Activity) getContext());
            getContext().startActivity(new Intent(getContext(), LockScreenGuideActivity.class));
        }

    }

    @Override
    public void showResultToast() {
        // The toast reads the stored hasSL flag, which only the granted branch writes as true.
        if (SpUtils.hasSL(getContext())) {
            Toast.makeText(getContext(), R.string.turn_off_lockscreen, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.can_not_turn_off_lockscreen, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断锁屏是否支持并且没有设置锁屏密码
     * <p>
     *
     * @return 是否真取得了屏锁权限
     */
    @Override
    public boolean isGranted() {
        boolean lockSupported = SystemUtils.isLockSupported(getContext());
        boolean deviceSecure = SystemUtils.isDeviceSecure(getContext());

        // Only supported with not-secure gives true; an unsupported lock or a secure device gives
        // false.
        if (lockSupported && !deviceSecure) {
            return true;
        } else {
            return false;
        }
    }
}
