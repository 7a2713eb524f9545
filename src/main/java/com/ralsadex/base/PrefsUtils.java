/*
 * Static helpers that read and write string and long values in the app's default shared
 * preferences. The preferences object and a single editor are created lazily on first use from
 * whichever Context is passed, then reused by every later call, so the contexts of later calls are
 * not used.
 */
package com.ralsadex.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsUtils {

    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor editor = null;

    public static String getString(final Context context, final String key) {
        // Returns null when the key is absent.
        return getString(context, key, null);
    }

    public static String getString(final Context context, final String key,
                                   final String defValue) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getString(key, defValue);
    }

    public static void putString(final Context context, final String key,
                                 final String value) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            // The editor is kept and reused across puts; each commit applies whatever changes it
            // has pending.
            editor = prefs.edit();
        }
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so each put blocks until the value is
        // stored.
        editor.commit();
    }

    public static long getLong(final Context context, final String key,
                               final long defValue) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getLong(key, defValue);
    }

    public static void putLong(final Context context, final String key,
                               final long value) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putLong(key, value);
        editor.commit();
    }
}
