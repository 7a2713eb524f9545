/*
 * Wraps Android SharedPreferences for six private files: Common_city, Common_data, City_key,
 * weather_info, and the two privacy files is_agree_privacy_key and privacy_key. Getters open the
 * file on every call and return the supplied default when a key is missing. Setters create one
 * Editor per file on first use, keep it in a field and reuse it, calling commit so each write is
 * stored synchronously before returning. Callers reach the shared object through getInstance.
 */
package com.bravatro.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class SharePreferenceUtils {
    private static SharePreferenceUtils instance = null;
    private String privacyVersionKey = "privacy_version";
    private String privacyAgreeKey = "privacy_agree";

    private Editor cityEditor = null;
    private Editor dataEditor = null;
    private Editor cityKeyEditor = null;
    private Editor weatherEditor = null;
    private Editor privacyEditor = null;
    private Editor privacyVersionEditor = null;

    private SharePreferenceUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SharePreferenceUtils getInstance() {
        if (instance != null) return instance;
        instance = new SharePreferenceUtils();
        return instance;
    }

    /**
     * Writes city only when the stored common_city is missing or empty, so once a non-empty city
     * is stored later calls leave it unchanged.
     */
    public void saveCommonCity(Context context, String city) {
        SharedPreferences preferences = context.getSharedPreferences("Common_city", Context.MODE_PRIVATE);
        String value = preferences.getString("common_city", "");
        if (TextUtils.isEmpty(value)) {
            // This replaces cityEditor with a fresh editor, which putCityLong then reuses for its
            // own writes.
            cityEditor = preferences.edit();
            if (cityEditor != null) {
                cityEditor.putString("common_city", city);
                cityEditor.commit();
            }
        }
    }

    public void putCityLong(Context context, String key, long value) {
        // A cached editor is bound to the Context given on first use; later calls reuse it
        // whatever Context they pass.
        if (cityEditor == null) {
            cityEditor = context.getSharedPreferences("Common_city", Context.MODE_PRIVATE).edit();
        }
        cityEditor.putLong(key, value);
        cityEditor.commit();
    }

    public int getDataInt(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences("Common_data", Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public void putDataInt(Context context, String key, int value) {
        // putDataInt, putDataBoolean and putDataString share dataEditor for the Common_data file.
        if (dataEditor == null) {
            dataEditor = context.getSharedPreferences("Common_data", Context.MODE_PRIVATE).edit();
        }
        dataEditor.putInt(key, value);
        dataEditor.commit();
    }

    public long getCityLong(Context context, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences("Common_city", Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    public void putDataBoolean(Context context, String key, boolean value) {
        if (dataEditor == null) {
            dataEditor = context.getSharedPreferences("Common_data", Context.MODE_PRIVATE).edit();
        }
        dataEditor.putBoolean(key, value);
        dataEditor.commit();
    }

    public boolean getDataBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences("Common_data", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public void setPrivacyAgreed(Context context, boolean agreed) {
        // Consent lives in its own file; isPrivacyAgreed reads it with a default of false, so
        // gated events stay off until this is called with true.
        if (privacyEditor == null) privacyEditor = context.getSharedPreferences("is_agree_privacy_key", Context.MODE_PRIVATE).edit();
        privacyEditor.putBoolean(privacyAgreeKey, agreed);
        privacyEditor.commit();
    }

    public boolean isPrivacyAgreed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("is_agree_privacy_key", Context.MODE_PRIVATE);
        return preferences.getBoolean(privacyAgreeKey, false);
    }

    public void setPrivacyVersion(Context context, int version) {
        if(privacyVersionEditor == null){
            privacyVersionEditor = context.getSharedPreferences("privacy_key", Context.MODE_PRIVATE).edit();
        }
        privacyVersionEditor.putInt(privacyVersionKey, version);
        privacyVersionEditor.commit();
    }

    public int getPrivacyVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("privacy_key", Context.MODE_PRIVATE);
        // 0 is returned when no version has been stored, so a stored version of 0 reads the same
        // as none.
        return preferences.getInt(privacyVersionKey, 0);
    }

    public void setCurrentCity(Context context, String city) {
        // Only the editor creation sits under the if; the put and commit below always run despite
        // their indentation.
        if (cityKeyEditor == null)
            cityKeyEditor = context.getSharedPreferences("City_key", Context.MODE_PRIVATE).edit();
            cityKeyEditor.putString("current_city_key",city);
            cityKeyEditor.commit();
    }

    public void saveWeatherInfo(Context context, String city, String temperature, String icon) {
        if (weatherEditor == null)
            weatherEditor = context.getSharedPreferences("weather_info", Context.MODE_PRIVATE).edit();
        // The city argument is stored under the key locationKey; all three strings are saved by a
        // single commit.
        weatherEditor.putString("locationKey", city);
        weatherEditor.putString("temperature", temperature);
        weatherEditor.putString("icon", icon);
        weatherEditor.commit();
    }

    public void putDataString(Context context, String key, String value) {
        // Unlike the other setters, any exception here is caught and printed, so a failed write
        // returns normally and the caller is told nothing.
        try {
            if (dataEditor == null)
                dataEditor = context.getSharedPreferences("Common_data", Context.MODE_PRIVATE).edit();
            dataEditor.putString(key, value);
            dataEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDataString(Context context, String key, String defValue) {
            SharedPreferences preferences = context.getSharedPreferences("Common_data", Context.MODE_PRIVATE);
            return preferences.getString(key, defValue);
    }
}
