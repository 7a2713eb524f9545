package com.ralsadex.lockscreen.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Front of the statistics backends: each call goes to every backend that StatisticsFactory
 * produces, while the switch keeps statistics open.
 */
public class StatisticsWrapper implements IStatistics {

    private static class Holder {
        static final StatisticsWrapper INSTANCE = new StatisticsWrapper();
    }

    private final List<IStatistics> backends = new ArrayList<>();
    private final IStatiticsSwitch statisticsSwitch = new DefaultStatisticsSwitch();

    public static StatisticsWrapper getInstance() {
        return Holder.INSTANCE;
    }

    private StatisticsWrapper() {
        for (StatisticsKind kind : StatisticsKind.values()) {
            IStatistics statistics = StatisticsFactory.produce(kind);
            if (statistics != null) {
                backends.add(statistics);
            }
        }
    }

    private boolean isOpen() {
        return statisticsSwitch.isOpenStatistics();
    }

    @Override
    public void init(Context context) {
        for (IStatistics statistics : backends) {
            statistics.init(context);
        }
    }

    @Override
    public void onEvent(Context context, String eventId) {
        if (isOpen()) {
            for (IStatistics statistics : backends) {
                statistics.onEvent(context, eventId);
            }
        }
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        if (isOpen()) {
            for (IStatistics statistics : backends) {
                statistics.onEvent(context, eventId, label);
            }
        }
    }

    @Override
    public void onEvent(Context context, String eventId, HashMap<String, String> extraParams, int value) {
        if (isOpen()) {
            for (IStatistics statistics : backends) {
                statistics.onEvent(context, eventId, extraParams, value);
            }
        }
    }

    @Override
    public void onEvent(Context context, String eventId, HashMap<String, String> extraParams) {
        if (isOpen()) {
            for (IStatistics statistics : backends) {
                statistics.onEvent(context, eventId, extraParams);
            }
        }
    }

    @Override
    public void onPageStart(String viewName) {
        if (isOpen()) {
            for (IStatistics statistics : backends) {
                statistics.onPageStart(viewName);
            }
        }
    }

    @Override
    public void onPageEnd(String viewName) {
        if (isOpen()) {
            for (IStatistics statistics : backends) {
                statistics.onPageEnd(viewName);
            }
        }
    }

    @Override
    public void onResume(Context context) {
        if (isOpen()) {
            for (IStatistics statistics : backends) {
                statistics.onResume(context);
            }
        }
    }

    @Override
    public void onPause(Context context) {
        if (isOpen()) {
            for (IStatistics statistics : backends) {
                statistics.onPause(context);
            }
        }
    }

    @Override
    public void initTraceException(boolean isInit) {
        for (IStatistics statistics : backends) {
            statistics.initTraceException(isInit);
        }
    }
}
