package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;

/**
 * Store of the app-lock pattern (kept in plain text by its callers) and its tries.
 */
public class AppPasswordSQLiteOpenHelper extends PasswordSQLiteOpenHelper {

    public AppPasswordSQLiteOpenHelper(Context context, String dbName) {
        super(context, dbName);
    }
}
