/*
 * Stores lists of widget ids as Gson JSON strings through the shared-preference utility, one
 * string per group key. Each call reads and parses the stored string afresh, so loadIds hands back
 * a new list whose changes last only after saveIds. addWidgetId and removeWidgetId do the whole
 * load, change and save themselves.
 */
package com.norroro.weather.widget.NewWidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravatro.Utils.SharePreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class NewWidgetGsonHelper {
    /**
     * Appends without checking for duplicates, so the same id can appear more than once; a missing
     * or empty entry starts a new list.
     */
    public static void addWidgetId(Context context, String sgGroup, int mTitleInt) {
        Gson gson = new Gson();
        String listStr = SharePreferenceUtils.getInstance().getDataString(context, sgGroup, "");
        ArrayList<Integer> mTitleStr = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr)) {
            Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
            mTitleStr = gson.fromJson(listStr, type);
        }
        mTitleStr.add(mTitleInt);
        String gsondata = gson.toJson(mTitleStr);
        SharePreferenceUtils.getInstance().putDataString(context, sgGroup, gsondata);
        Log.d("","insertWidgetTypeListWithID: ");
    }

    /**
     * Returns an empty list for a missing or empty entry; a stored JSON null comes back as null.
     */
    public static ArrayList<Integer> loadIds(Context context, String sgGroup) {
        Gson gson = new Gson();
        String listStr = SharePreferenceUtils.getInstance().getDataString(context, sgGroup, "");
        ArrayList<Integer> mTitleStr = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr)) {
            Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
            mTitleStr = gson.fromJson(listStr, type);
        }
        return mTitleStr;
    }

    /**
     * Takes every occurrence of the id out of each of the given lists.
     */
    public static void removeWidgetId(Context context, int widgetId, String... sgGroups) {
        for (String sgGroup : sgGroups) {
            ArrayList<Integer> mTitleStr = loadIds(context, sgGroup);
            mTitleStr.removeAll(Collections.singleton(widgetId));
            saveIds(context, sgGroup, mTitleStr);
        }
    }

    /**
     * A null list is ignored and the stored value is left as it was.
     */
    public static void saveIds(Context context, String sgGroup, ArrayList<Integer> mTitleArray) {
        Gson gson = new Gson();
        if (mTitleArray != null) {
            String gsondata = gson.toJson(mTitleArray);
            SharePreferenceUtils.getInstance().putDataString(context, sgGroup, gsondata);
        }
    }
}
