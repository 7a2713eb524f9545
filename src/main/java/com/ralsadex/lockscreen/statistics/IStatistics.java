/*
 * Contract for a statistics backend: init with a Context, then record events by id, alone or with
 * a label, a string map, or a map plus an int value; mark pages by name; and follow resume and
 * pause.
 */
package com.ralsadex.lockscreen.statistics;

import android.content.Context;

import java.util.HashMap;

public interface IStatistics {
    void init(Context context);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, String label);

    void onEvent(Context context, String eventId, HashMap<String, String> extraParams, int value);

    void onEvent(Context context, String eventId, HashMap<String, String> extraParams);

    void onPageStart(String viewName);

    void onPageEnd(String viewName);

    void onResume(Context context);

    void onPause(Context context);

    void initTraceException(boolean isInit);
}
