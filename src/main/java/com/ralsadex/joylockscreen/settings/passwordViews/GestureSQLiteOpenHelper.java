/*
 * Process-wide helper for the gesture password store, built on the shared password helper with the
 * name gesture_password.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;

public class GestureSQLiteOpenHelper extends PasswordSQLiteOpenHelper {
    private static GestureSQLiteOpenHelper instance;

    /**
     * Synchronized lazy creation; once the instance exists, the context passed by later calls is
     * ignored.
     */
    public static synchronized GestureSQLiteOpenHelper getInstance(Context context) {
        if (instance == null){
            instance = new GestureSQLiteOpenHelper(context);
        }
        return instance;
    }

    public GestureSQLiteOpenHelper(Context context) {
        super(context,"gesture_password");
    }
}
