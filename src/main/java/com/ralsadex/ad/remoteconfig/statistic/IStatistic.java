/*
 * Contract for receiving a named event with string key-value parameters.
 */
package com.ralsadex.ad.remoteconfig.statistic;

import android.util.ArrayMap;

public interface IStatistic {
    public void logEvent(String event, ArrayMap<String, String> params);
}
