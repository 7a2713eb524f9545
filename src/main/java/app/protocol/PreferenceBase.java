package app.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of the SDK; the writers commit at once and report success.
 */
public class PreferenceBase {

    private final String name;

    public PreferenceBase(String name) {
        this.name = name;
    }

    private SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public boolean putString3(String key, String value) {
        return getPreferences().edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public boolean putBoolean2(String key, boolean value) {
        return getPreferences().edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public boolean putInt2(String key, int value) {
        return getPreferences().edit().putInt(key, value).commit();
    }
}
