/*
 * Permission row for drawing over other apps. On a tap, a granted permission stores hasOP, shows a
 * toast and hides the row. Otherwise the row opens the system overlay settings for this package
 * through startActivityForResult with request code 102. The result therefore comes back to the
 * hosting Activity, not to this view.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.Toast;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;

public class OverlayPermissionView extends PermissionItemView {

    public OverlayPermissionView(Context context) {
        super(context);
    }

    public OverlayPermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyAttributes() {
        final int REQUEST_CODE = 102;
        SystemUtils.checkOverlayPermission();

        if (isGranted()) {
            SpUtils.setHasOP(getContext(), true);
            showResultToast();
            hide();
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The "package:" URI limits the settings screen to this app's own entry.
            intent.setData(Uri.parse("package:"
                    + getContext().getPackageName()));
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void showResultToast() {
        // The toast depends on the stored hasOP flag, so it shows success only after a granted
        // check has written it.
        if (SpUtils.hasOP(getContext())) {
            Toast.makeText(getContext(), R.string.turn_off_overlay_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.turnin_off_overlay_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isGranted() {
        // Before API 23 (M), overlay access needs no runtime grant and canDrawOverlays does not
        // exist, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return Settings.canDrawOverlays(getContext());
        }
    }
}
