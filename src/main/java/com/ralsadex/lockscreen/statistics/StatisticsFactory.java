package com.ralsadex.lockscreen.statistics;

public class StatisticsFactory {

    /**
     * A null kind throws NullPointerException from the switch. Both backends are recording
     * stand-ins here.
     */
    protected static IStatistics produce(StatisticsKind statisticsKind) {

        switch (statisticsKind) {
            case STATISTICS_MIG:
            case STATISTICS_UMENG:
                return new RecordingStatistics(statisticsKind);
            default:
                return null;
        }
    }
}
