package com.ralsalia.spacebase.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {

    /**
     * Created lazily by getInstance; the private constructor leaves that as the only way to get
     * one.
     */
    private static SharePreferenceUtils instance = null;
    private SharePreferenceUtils() {
    }

    /**
     * 获取单例，只需加载一次，避免占用过多资源
     **/
    public static SharePreferenceUtils getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new SharePreferenceUtils();
            return instance;
        }
    }


    /**
     * 写入值
     *
     */

    private SharedPreferences.Editor editor = null;
    /**
     * The editor comes from the first context passed in and is reused for all later writes.
     */
    public void putInt(Context context, String keyString, int keyValue) {
        if (editor == null) {
            editor = context.getSharedPreferences("Common_data", context.MODE_PRIVATE).edit();
        }
        editor.putInt(keyString, keyValue);
        // commit writes synchronously, so the value is stored when putInt returns.
        editor.commit();
    }
    public void putBoolean(Context context, String keyString, boolean keyValue) {
        if (editor == null) {
            editor = context.getSharedPreferences("Common_data", context.MODE_PRIVATE).edit();
        }
        editor.putBoolean(keyString, keyValue);
        editor.commit();
    }
    /**
     * Reads open "Common_data" each time with the given context, unlike writes, which reuse the
     * cached editor.
     */
    public boolean getBoolean2(Context context, String keyString, boolean defaultValue) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences("Common_data", context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(keyString, defaultValue);
    }

    public void putString(Context context, String keyString, String keyValue) {
        try {
            if (editor == null) {
                editor = context.getSharedPreferences("Common_data", context.MODE_PRIVATE).edit();
            }
            editor.putString(keyString, keyValue);
            editor.commit();
        } catch (Exception e){
            e.printStackTrace();

        }
    }
    public String getString2(Context context, String keyString, String defaultValue) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences("Common_data", context.MODE_PRIVATE);

        return sharedPreferences.getString(keyString, defaultValue);
    }

}
