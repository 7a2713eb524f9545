package com.ralsadex.joylockscreen.wallpaper;

/**
 * <p/>
 * 美图更新策略
 */
interface IPictorialUpdateStaragy {
    /**
     * 是否手动更新
     *
     * @return true  如果不自动更新
     */
    boolean isManualUpdate();

    /**
     * 美图自动更新间隔
     *
     * @return 美图自动更新间隔
     */
    int getUpdateIntervalMinutes();
}
