package com.ralsadex.mibc.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.firebase.FirebaseOptions;
import com.ralsadex.mibc.library.TclPusher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored Firebase options and device state helpers of the push SDK.
 */
public class PushUtils {
    private static final String SPF_KEY_FIREBASE_OPTIONS = "SPF_KEY_FIREBASE_OPTIONS";

    public static void serializeOptions(Context context, FirebaseOptions options) {
        try {
            JSONObject json = new JSONObject();
            json.put("applicationId", options.getApplicationId());
            json.put("apiKey", options.getApiKey());
            json.put("gcmSenderId", options.getGcmSenderId());
            json.put("databaseUrl", options.getDatabaseUrl());
            json.put("storageBucket", options.getStorageBucket());
            prefs(context).edit().putString(SPF_KEY_FIREBASE_OPTIONS, json.toString()).apply();
        } catch (JSONException e) {
            PLog.printStackTrace(e);
        }
    }

    /**
     * The options stored by the last options sync, or null when none are stored.
     */
    public static FirebaseOptions deserializeOptions(Context context) {
        String stored = prefs(context).getString(SPF_KEY_FIREBASE_OPTIONS, null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            return new FirebaseOptions.Builder()
                    .setApplicationId(json.getString("applicationId"))
                    .setApiKey(json.optString("apiKey"))
                    .setGcmSenderId(json.optString("gcmSenderId"))
                    .setDatabaseUrl(json.optString("databaseUrl"))
                    .setStorageBucket(json.optString("storageBucket"))
                    .build();
        } catch (JSONException e) {
            PLog.printStackTrace(e);
            return null;
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(TclPusher.SPF_FILE_NAME, Context.MODE_PRIVATE);
    }
}
