/*
 * Process-wide singleton that forwards each logged event to an optional listener and, when the
 * static logEnabled switch is on, also writes it to the Android log under logTag.
 */
package com.ralsadex.ad.remoteconfig.statistic;

import android.util.ArrayMap;
import android.util.Log;

public class StatisticApi implements IStatistic {
    public static String logTag = "ad_config";
    public static boolean logEnabled = false;

    private static StatisticApi instance = new StatisticApi();
    private IStatistic listener;

    public static StatisticApi getInstance() {
        return instance;
    }

    public void setListener(IStatistic listener) {
        this.listener = listener;
    }

    @Override
    public void logEvent(String event, ArrayMap<String, String> params) {
        if (listener != null) {
            listener.logEvent(event, params);
        }
        if (logEnabled) {
            // params must be non-null here, since toString is called on it.
            Log.i(logTag, "Event:" + event + " Map:" + params.toString());
        }
    }
}
