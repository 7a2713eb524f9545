/*
 * A lazily created, synchronized singleton that passes the name string "app_gesture_password" to
 * AppPasswordSQLiteOpenHelper. The instance keeps the Context given on the first getInstance call.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;

/**
 * app锁手势密码数据库
 */
public class AppGestureSQLiteOpenHelper extends AppPasswordSQLiteOpenHelper {

    private static AppGestureSQLiteOpenHelper instance = null;

    public static synchronized AppGestureSQLiteOpenHelper getInstance(Context context){
        if(null == instance){
            instance = new AppGestureSQLiteOpenHelper(context);
        }

        return  instance;
    }

    public AppGestureSQLiteOpenHelper(Context context) {
        super(context, "app_gesture_password");
    }
}
