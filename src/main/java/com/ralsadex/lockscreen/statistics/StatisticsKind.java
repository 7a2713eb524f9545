package com.ralsadex.lockscreen.statistics;

/**
 * Values passed to StatisticsFactory.produce.
 */
public enum StatisticsKind {

    STATISTICS_MIG, STATISTICS_UMENG,
}
