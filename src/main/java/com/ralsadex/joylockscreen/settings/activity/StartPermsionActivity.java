package com.ralsadex.joylockscreen.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ralsadex.joylockscreen.R;

/**
 * Shown by the lock service while the lock screen may not draw over other apps: opens that
 * permission's settings page with its guide on top.
 */
public class StartPermsionActivity extends BaseGuideActivity {

    @Override
    protected int getGuideText() {
        return R.string.guide_start_overlay_text;
    }

    @Override
    protected int getActionText() {
        return R.string.guide_allow;
    }

    @Override
    protected void onAction() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        startActivity(new Intent(this, OverlayGuideActivity.class));
    }
}
