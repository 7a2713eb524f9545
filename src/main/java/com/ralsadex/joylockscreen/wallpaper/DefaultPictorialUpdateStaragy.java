/*
 * Derives the picture update policy from the stored change-interval setting, where 0 means manual.
 */
package com.ralsadex.joylockscreen.wallpaper;

import com.ralsadex.joylockscreen.utils.SpUtils;

/**
 * <p/>
 * 默认的锁屏美图更新策略
 */
public class DefaultPictorialUpdateStaragy implements IPictorialUpdateStaragy {
    @Override
    public boolean isManualUpdate() {
        return SpUtils.getPicChangeInterval() == 0;
    }

    @Override
    public int getUpdateIntervalMinutes() {
        int time = 3 * 60;
        int minutes = SpUtils.getPicChangeInterval();
        // Maps the setting to minutes: 1 gives 15, 2 gives 60, and any other value, 0 included,
        // keeps 180.
        switch (minutes) {
            case 1:
                time = 15;
                break;
            case 2:
                time = 60;
                break;
            default:
                break;
        }
        return time;
    }
}
