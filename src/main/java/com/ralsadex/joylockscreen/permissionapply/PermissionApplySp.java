/*
 * Persists the reminder bookkeeping in a private SharedPreferences file. For each reminder it
 * holds an int count and a long last-shown time under caller-supplied keys, plus a first-run flag.
 * Unset values read as 0, or as true for the flag. Every method that takes a key throws
 * IllegalArgumentException when that key is null or empty.
 */
package com.ralsadex.joylockscreen.permissionapply;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public final class PermissionApplySp {

    PermissionApplySp() {
    }

    static int getApplyTimes(@NonNull Context context,
                             @NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty");
        }
        return context.getSharedPreferences("permission_apply_sp.shared",
                Context.MODE_PRIVATE)
                .getInt(key, 0);
    }

    static long getApplyLastTime(@NonNull Context context, @NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty");
        }
        return context.getSharedPreferences("permission_apply_sp.shared",
                Context.MODE_PRIVATE).getLong(key, 0);
    }

    static void setApplyTimes(@NonNull Context context,
                              @NonNull String key,
                              int value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty");
        }
        // apply() writes to disk in the background, but later reads through the same preferences
        // in this process see the new value at once.
        context.getSharedPreferences("permission_apply_sp.shared",
                Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .apply();
    }

    static void setApplyLastTime(@NonNull Context context,
                                 @NonNull String key,
                                 long value) {

        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty");
        }
        context.getSharedPreferences("permission_apply_sp.shared",
                Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .apply();
    }

    static void resetApplyRecord(@NonNull Context context,
                                 @NonNull String keyTimes,
                                 @NonNull String keyLast) {

        if (TextUtils.isEmpty(keyTimes) || TextUtils.isEmpty(keyLast)) {
            throw new IllegalArgumentException("key is empty");
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "permission_apply_sp.shared",
                Context.MODE_PRIVATE)
                .edit();
        // Both fields go through one editor, so the zeroed count and time are applied together. A
        // count of 0 makes the next reminder due at once, whatever the stored time.
        editor.putLong(keyLast, 0).putInt(keyTimes, 0)
                .apply();

    }

    /**
     * Returns true until markFirstTimeRunDone stores false; nothing in this class sets the flag
     * back to true.
     */
    static boolean isFirstTimeRun(@NonNull Context context) {
        return context.getSharedPreferences("permission_apply_sp.shared",
                Context.MODE_PRIVATE).getBoolean("is_first_time_run", true);
    }

    static void markFirstTimeRunDone(@NonNull Context context) {
        context.getSharedPreferences("permission_apply_sp.shared"
                , Context.MODE_PRIVATE)
                .edit()
                .putBoolean("is_first_time_run", false)
                .apply();
    }
}
