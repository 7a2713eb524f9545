/*
 * Singleton that stores and reads boolean and string settings; each method hands the caller's
 * Context, key and value unchanged to the SharePreferenceUtils singleton and adds no logic of its
 * own.
 */
package com.norroro.weather.config;

import android.content.Context;

import com.bravatro.Utils.SharePreferenceUtils;

public class SettingConfig implements IConfig {

    /**
     * The instance is built once, when Producer is first touched by this call, through the
     * holder-class idiom.
     */
    public static synchronized SettingConfig getInstance() {
        return Producer.instance;
    }

    private static class Producer {
        private static SettingConfig instance = new SettingConfig();
    }

    public void saveBoolean(Context context, String key, boolean value) {
        SharePreferenceUtils.getInstance().putDataBoolean(context, key, value);
    }

    public boolean getBoolean(Context context, String key, boolean value) {
        return  SharePreferenceUtils.getInstance().getDataBoolean(context, key, value);
    }

    public void saveString(Context context, String key, String value) {
        SharePreferenceUtils.getInstance().putDataString(context, key, value);
    }

    public String getString(Context context, String key, String value) {
        return  SharePreferenceUtils.getInstance().getDataString(context, key, value);
    }
}
