package com.norroro.weather.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the weather-alert notification switch.
 */
public class AlertHelper {
    private static final AlertHelper instance = new AlertHelper();

    public static AlertHelper getInstance() {
        return instance;
    }

    private AlertHelper() {
    }

    /**
     * The switch WeatherNotification reads: "setting_notification", defaulting to def_noti_alert.
     */
    public boolean isAlertEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_notification",
                CustomizeUtils.getIsdmBoolean(context, "def_noti_alert"));
    }
}
