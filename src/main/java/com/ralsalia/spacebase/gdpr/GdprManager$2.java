package com.ralsalia.spacebase.gdpr;

import android.app.Activity;
import android.content.Context;

import com.ralsadex.faext.PrivacyPolicySDK;

// Applies changes of the user data permission
final class GdprManager$2 implements PrivacyPolicySDK.OnUserDataPermissionsChangeListener {
    Activity val$activity;
    Context val$context;

    @Override
    public void onRequestPermissionsChanged(boolean flag) {
        // Same updates as the permission request result, but no listener is notified on this path.
        if (flag) {
            GdprManager.enableAnalytics(val$activity, val$context);
        } else {
            GdprManager.disableAnalytics(val$activity);
        }
    }
}
