/*
 * Hands out one shared PinSQLiteOpenHelper, created lazily on the first call under the class lock,
 * passing "pin_password" to the base helper.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;

public class PinSQLiteOpenHelper extends PasswordSQLiteOpenHelper {

    private static PinSQLiteOpenHelper instance;

    public static synchronized PinSQLiteOpenHelper getInstance(Context context) {

        if (instance == null) {
            instance = new PinSQLiteOpenHelper(context);
        }
        return instance;
    }

    public PinSQLiteOpenHelper(Context context) {
        super(context, "pin_password");
    }

}
