/*
 * Reads and writes long values in the default SharedPreferences. The preferences and one shared
 * editor are cached lazily in static fields on first use.
 */
package com.ralsadex.mibc.common.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SpUtils2 {
    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor editor = null;

    public static long getLong(Context context, String key, long defValue) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getLong(key, defValue);

    }

    public static void putLong(Context context, String key, long value) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putLong(key, value);
        // commit() writes synchronously, so the value is persisted before putLong returns.
        editor.commit();
    }

}
