/*
 * Builds and configures the app's FirebaseAnalytics instance through a ralsadex Singleton whose
 * create hook calls createAnalytics. That hook reads the Context from Space, returns null when
 * none is stored, and otherwise gets the instance and applies session timings, the collection
 * switch and an sdk_version user property taken from the package version name.
 */
package com.bravatro.FireBaseUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class WFAStats {
    public static boolean enabled = false;

    private static boolean collectionEnabled = false;

    private static long minSessionDuration = 0;
    private static long sessionTimeoutDuration = 0;

    static final com.ralsadex.base.Singleton<FirebaseAnalytics> analyticsSingleton = new com.ralsadex.base.Singleton<FirebaseAnalytics>() {
        @Override
        protected FirebaseAnalytics create() {
            return createAnalytics();
        }

        protected FirebaseAnalytics createAnalytics() {
            Context context = Space.getContext();
            // Without a Context no instance can be made, so users of analyticsSingleton must
            // handle a null result.
            if (context == null) return null;
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            configureAnalytics(context, firebaseAnalytics);
            return firebaseAnalytics;
        }
    };

    private static void configureAnalytics(Context context, FirebaseAnalytics firebaseAnalytics) {
        // Zero means unset: the first configuration fills in 30 s (30 * 1000 = 30000 ms) and 5 min
        // (5 * 60 * 1000 = 300000 ms), and later runs reuse the stored values.
        if (minSessionDuration == 0) {
            minSessionDuration = 30 * 1000L;
        }
        firebaseAnalytics.setMinimumSessionDuration(minSessionDuration);
        if (sessionTimeoutDuration == 0) {
            sessionTimeoutDuration = 5 * 60 * 1000L;
        }
        firebaseAnalytics.setSessionTimeoutDuration(sessionTimeoutDuration);
        // collectionEnabled starts false and is passed unchanged, so collection stays off unless
        // that field is changed.
        firebaseAnalytics.setAnalyticsCollectionEnabled(collectionEnabled);
        String sdkVersion = getSdkVersion(context);
        firebaseAnalytics.setUserProperty("sdk_version", sdkVersion);
    }

    public static String getSdkVersion(Context context) {
        // "?" is what comes back when the package lookup throws NameNotFoundException.
        String sdkVersion = "?";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sdkVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("FAStats", "Package name not found", e);
        }
        return sdkVersion;
    }
}
