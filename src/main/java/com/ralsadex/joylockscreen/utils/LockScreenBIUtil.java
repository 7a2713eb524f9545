package com.ralsadex.joylockscreen.utils;

import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.HashMap;

/**
 * Reports lock screen BI records (type, action, time, extra) through the statistics backends.
 */
public class LockScreenBIUtil {
    private static final String EVENT_BI = "lockscreen_bi";

    private static class Holder {
        static final LockScreenBIUtil INSTANCE = new LockScreenBIUtil();
    }

    public static LockScreenBIUtil getInstance() {
        return Holder.INSTANCE;
    }

    private LockScreenBIUtil() {
    }

    public void report(String type, String action, long time, String extra) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("action", action);
        map.put("time", String.valueOf(time));
        map.put("extra", extra == null ? "" : extra);
        StatisticsWrapper.getInstance().onEvent(null, EVENT_BI, map);
    }
}
