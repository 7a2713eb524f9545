package com.ralsalia.spacebase.gdpr;

import android.app.Activity;
import android.content.Context;

import com.ralsadex.faext.FAStats;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsalia.spacebase.utils.LogUtils;
import com.ralsalia.spacebase.utils.SharePreferenceUtils;

/**
 * Static helpers that record the consent choice in shared preferences and switch analytics
 * collection to match it.
 */
public class GdprManager {

    private static int counter = 0;

    public static void saveGdprVersion(Context context, int value) {
        SharePreferenceUtils.getInstance().putInt(context, "key_gdpr_version", value);
    }

    public static void saveGdprAgree(Context context, boolean value) {
        SharePreferenceUtils.getInstance().putBoolean(context, "key_gdpr_agree", value);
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

}
