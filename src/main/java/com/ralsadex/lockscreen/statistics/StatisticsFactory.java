package com.ralsadex.lockscreen.statistics;

public class StatisticsFactory {

    /**
     * A null kind throws NullPointerException from the switch. Any other kind falls to default and
     * returns null.
     */
    protected static IStatistics produce(StatisticsKind statisticsKind) {

        switch (statisticsKind) {
            default:
                return null;
        }
    }
}
