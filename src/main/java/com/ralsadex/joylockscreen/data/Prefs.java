/*
 * Wraps one SharedPreferences file, opened in private mode from the application context, with
 * string and long getters and setters whose writes are applied asynchronously through apply().
 */
package com.ralsadex.joylockscreen.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class Prefs {

    private SharedPreferences preferences;
    private static Prefs instance;
    private final String name;

    private Prefs(@NonNull Context context, @NonNull String name) {
        this.name = name;
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Prefs getInstance(@NonNull Context context, @NonNull String name) {
        // Only the most recently requested name is cached: asking for "a", then "b", then "a"
        // builds three objects, and each one reopens its file.
        if (instance == null || !instance.name.equals(name)) {
            instance = new Prefs(context, name);
        }

        return instance;
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return preferences.getString(key, "");
    }

    public void putString(String key, String val) {
        preferences.edit().putString(key, val).apply();
    }

    public long getLong(String key) {
        // A missing key reads as -1, so a caller can't tell a stored -1 from an absent value.
        return preferences.getLong(key, -1);
    }

    public void putLong(String key, long val) {
        preferences.edit().putLong(key, val).apply();
    }

}
