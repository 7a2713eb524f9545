// Stand-in for the analytics backends (MIG, Umeng) behind StatisticsWrapper: it only records the events it is given.
package com.ralsadex.lockscreen.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordingStatistics implements IStatistics {
    private static final List<String> EVENTS = new ArrayList<>();
    private final StatisticsKind kind;

    public RecordingStatistics(StatisticsKind kind) {
        this.kind = kind;
    }

    /**
     * Events recorded so far by every backend, as "KIND eventId[ label]".
     */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clear() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    private void record(String text) {
        synchronized (EVENTS) {
            EVENTS.add(kind + " " + text);
        }
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void onEvent(Context context, String eventId) {
        record(eventId);
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        record(eventId + " " + label);
    }

    @Override
    public void onEvent(Context context, String eventId, HashMap<String, String> extraParams, int value) {
        record(eventId + " " + extraParams + " " + value);
    }

    @Override
    public void onEvent(Context context, String eventId, HashMap<String, String> extraParams) {
        record(eventId + " " + extraParams);
    }

    @Override
    public void onPageStart(String viewName) {
        record("page_start " + viewName);
    }

    @Override
    public void onPageEnd(String viewName) {
        record("page_end " + viewName);
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void initTraceException(boolean isInit) {
    }
}
