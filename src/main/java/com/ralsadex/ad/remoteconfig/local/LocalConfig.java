package com.ralsadex.ad.remoteconfig.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The local key to boolean store of the ad switches.
 */
public class LocalConfig {
    private static final String SP_NAME = "ad_remote_config";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Turns every known switch off; the keys stay, so a fetch can ask for them again.
     */
    public static void reset(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : prefs(context).getAll().keySet()) {
            editor.putBoolean(key, false);
        }
        editor.apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static List<String> getKeys(Context context) {
        return new ArrayList<>(prefs(context).getAll().keySet());
    }

    public static boolean getValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
