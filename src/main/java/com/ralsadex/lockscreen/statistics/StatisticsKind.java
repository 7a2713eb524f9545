package com.ralsadex.lockscreen.statistics;

/**
 * Values passed to StatisticsFactory.produce, whose switch has no case for either one.
 */
public enum StatisticsKind {

    STATISTICS_MIG, STATISTICS_UMENG,
}
