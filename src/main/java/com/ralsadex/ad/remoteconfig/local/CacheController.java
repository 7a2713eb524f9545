package com.ralsadex.ad.remoteconfig.local;

import android.content.Context;

/**
 * Keeps the time of the last completed fetch.
 */
public class CacheController {
    private static final String SP_NAME = "ad_remote_config_cache";
    private static final String KEY_LAST_FETCH = "last_fetch_time";

    public static void update(Context context) {
        context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAST_FETCH, System.currentTimeMillis()).apply();
    }
}
