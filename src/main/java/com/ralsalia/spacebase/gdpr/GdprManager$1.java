package com.ralsalia.spacebase.gdpr;

import android.app.Activity;
import android.content.Context;

import com.ralsadex.faext.PrivacyPolicySDK;

// Applies the result of the privacy permission request and notifies the listener
final class GdprManager$1 implements PrivacyPolicySDK.OnRequestPermissionsListener {

    Activity val$activity;
    Context val$context;
    PricyClickListener val$listener;

    @Override
    public void onRequestPermissionsResult(boolean hasPermissions) {
        // Preferences and analytics change before the listener is called, so a listener reading
        // the stored flag sees the new value.
        if (hasPermissions) {
            GdprManager.enableAnalytics(val$activity, val$context);

            // The listener is optional; null only skips the callback.
            if (val$listener != null) {
                val$listener.onConsentChanged(true);
            }
        } else {
            GdprManager.disableAnalytics(val$activity);

            if (val$listener != null) {
                val$listener.onConsentChanged(false);
            }
        }
    }
}
