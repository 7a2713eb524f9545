/*
 * Wraps each event key in a Bundle whose content type is "count" and forwards both to
 * FAStats.logEvent.
 */
package com.bravatro.FireBaseUtils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsadex.faext.FAStats;

public class FirebaseApi {
    public static void logEvent(String key) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "count");
        FAStats.logEvent(key, bundle);
    }
}
