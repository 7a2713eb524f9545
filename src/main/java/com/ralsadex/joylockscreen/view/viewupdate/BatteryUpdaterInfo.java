/*
 * Battery level and charging flag handed to battery view targets.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

/**
 * 电池电量Info信息
 */
public class BatteryUpdaterInfo {

    /**
     * One shared instance that obtain reuses.
     */
    private static BatteryUpdaterInfo instance;
    /**
     * 是否在充电中
     */
    private boolean charging;
    /**
     * 电池电量
     */
    private int level;

    private BatteryUpdaterInfo(int level, boolean charging) {
        this.charging = charging;
        this.level = level;

    }

    /**
     * After the first call, this overwrites the shared instance rather than creating a new one, so
     * any holder of an earlier result sees the new level and charging flag.
     */
    public static BatteryUpdaterInfo obtain(int level, boolean charging) {
        if (instance == null) {
            instance = new BatteryUpdaterInfo(level, charging);
        } else {
            instance.level = level;
            instance.charging = charging;
        }
        return instance;
    }

    public boolean isCharging() {
        return charging;
    }

    public int getLevel() {
        return level;
    }
}
