/*
 * Contract for reporting a battery level as an int and a status from a fixed five-value enum.
 */
package com.ralsadex.joylockscreen.view;

import android.support.annotation.IntRange;

/**
 * @desc : Battery接口
 */

public interface IBatteryState {


    /**
     * 电池状态
     */
    enum BatteryStatus {
        BATTERY_STATUS_UNKNOWN,         //未知
        BATTERY_STATUS_CHARGING,        //正在充电
        BATTERY_STATUS_DISCHARGING,     //正在放电
        BATTERY_STATUS_NOT_CHARGING,    //未充电
        BATTERY_STATUS_FULL,            //电池已满
    }

    @IntRange
    int getBatteryLevel();

    BatteryStatus getBatteryStatus();

}
