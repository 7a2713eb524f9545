/*
 * Base for notifications whose show() is gated on a preference; each instance loads the app's
 * default SharedPreferences before subclass constructors run.
 */
package com.norroro.weather.notification;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norroro.weather.WeatherApplication;

public abstract class BaseNotification implements INotification {

    protected SharedPreferences preferences;

    {
        preferences = PreferenceManager.getDefaultSharedPreferences(WeatherApplication.getContext());
    }

    abstract boolean isEnabled();
}
