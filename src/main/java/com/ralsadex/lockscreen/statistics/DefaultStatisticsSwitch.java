/*
 * Statistics switch whose isOpenStatistics returns true on every call, with no condition.
 */
package com.ralsadex.lockscreen.statistics;

public class DefaultStatisticsSwitch implements IStatiticsSwitch {
    public DefaultStatisticsSwitch() {

    }

    @Override
    public boolean isOpenStatistics() {
        return true;
    }
}
