package com.ralsadex.faext;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsadex.base.Singleton;

/**
 * Firebase Analytics wrapper. Collection stays off until the privacy consent turns it on.
 */
public class FAStats {
    private static final String TAG = "FAStats";

    private static Context appContext;
    private static boolean collectionEnabled = false;

    static final Singleton<FirebaseAnalytics> analyticsSingleton = new Singleton<FirebaseAnalytics>() {
        @Override
        protected FirebaseAnalytics create() {
            if (appContext == null) return null;
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            firebaseAnalytics.setMinimumSessionDuration(30 * 1000L);
            firebaseAnalytics.setSessionTimeoutDuration(5 * 60 * 1000L);
            firebaseAnalytics.setAnalyticsCollectionEnabled(collectionEnabled);
            firebaseAnalytics.setUserProperty("sdk_version", getSdkVersion(appContext));
            return firebaseAnalytics;
        }
    };

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        FirebaseAnalytics firebaseAnalytics = analyticsSingleton.get();
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
        }
    }

    public static void logEvent(String name, Bundle params) {
        FirebaseAnalytics firebaseAnalytics = analyticsSingleton.get();
        if (firebaseAnalytics == null) {
            Log.w(TAG, "not initialised, event dropped: " + name);
            return;
        }
        firebaseAnalytics.logEvent(name, params);
    }

    private static String getSdkVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package name not found", e);
            return "?";
        }
    }
}
