package com.ralsalia.spacebase.gdpr;

import android.app.Activity;
import android.content.Context;

import com.ralsadex.faext.FAStats;
import com.ralsadex.mibc.library.TclPusher;
import com.bravatro.Utils.SharePreferenceUtils;
import com.ralsadex.faext.PrivacyPolicySDK;
import com.ralsalia.spacebase.utils.LogUtils;

/**
 * Static helpers that record the consent choice in shared preferences and switch analytics
 * collection to match it.
 */
public class GdprManager {

    private static int counter = 0;

    /**
     * Asks the privacy SDK for consent (the SDK asks the user only once) and applies the answer.
     */
    public static void requestPermissions(Activity activity, PricyClickListener listener) {
        PermissionsResultListener onResult = new PermissionsResultListener();
        onResult.activity = activity;
        onResult.context = activity.getApplicationContext();
        onResult.listener = listener;
        PrivacyPolicySDK.requestPermissions(activity, onResult);
    }

    public static void saveGdprVersion(Context context, int value) {
        SharePreferenceUtils.getInstance().setPrivacyVersion(context, value);
    }

    public static void saveGdprAgree(Context context, boolean value) {
        // the flag CollectDataUtils reads before it sends an event
        SharePreferenceUtils.getInstance().setPrivacyAgreed(context, value);
    }

    public static void enableAnalytics(Activity activity, Context context) {
        saveGdprAgree(activity, true);
        // Agree and disable write the same fixed version value, so the stored version alone does
        // not tell the two apart.
        saveGdprVersion(activity, 20180712);
        // The pusher is initialised only on consent; disableAnalytics does nothing to it.
        TclPusher.init(context);
        FAStats.setAnalyticsCollectionEnabled(true);
        LogUtils.logInfo("GDPR", "gdpr fa true");
    }

    public static void disableAnalytics(Activity activity) {
        saveGdprAgree(activity, false);
        saveGdprVersion(activity, 20180712);
        FAStats.setAnalyticsCollectionEnabled(false);
        LogUtils.logInfo("GDPR", "gdpr fa false");
    }

    // Applies the result of the privacy permission request and notifies the listener
    static final class PermissionsResultListener implements PrivacyPolicySDK.OnRequestPermissionsListener {

        Activity activity;
        Context context;
        PricyClickListener listener;

        @Override
        public void onRequestPermissionsResult(boolean hasPermissions) {
            // Preferences and analytics change before the listener is called, so a listener reading
            // the stored flag sees the new value.
            if (hasPermissions) {
                GdprManager.enableAnalytics(activity, context);

                // The listener is optional; null only skips the callback.
                if (listener != null) {
                    listener.onConsentChanged(true);
                }
            } else {
                GdprManager.disableAnalytics(activity);

                if (listener != null) {
                    listener.onConsentChanged(false);
                }
            }
        }
    }

    // Applies changes of the user data permission
    static final class PermissionsChangeListener implements PrivacyPolicySDK.OnUserDataPermissionsChangeListener {
        Activity activity;
        Context context;

        @Override
        public void onRequestPermissionsChanged(boolean flag) {
            // Same updates as the permission request result, but no listener is notified on this path.
            if (flag) {
                GdprManager.enableAnalytics(activity, context);
            } else {
                GdprManager.disableAnalytics(activity);
            }
        }
    }
}
