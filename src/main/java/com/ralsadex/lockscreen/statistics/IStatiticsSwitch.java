/*
 * One boolean query; DefaultStatisticsSwitch implements it by always returning true.
 */
package com.ralsadex.lockscreen.statistics;

public interface IStatiticsSwitch {
    boolean isOpenStatistics();
}
