/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast: each method calls
 * registerReceiver with a null receiver, which returns the last such broadcast without registering
 * anything, and then reads one extra from it. No state is kept between calls, so each call gets a
 * fresh snapshot.
 */
package com.ralsadex.joylockscreen.view.chargingview.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 电池信息
 */
public class BatteryInfo {

    /**
     * 获取电池电量
     *
     * @param context Context
     * @return int
     */
    public static int getBatteryLevel(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, intentFilter);
        if (batteryStatus == null) {
            return 0;
        }

        // The result is the level scaled to 0..100 with integer division, e.g. level 45 on scale
        // 50 gives 45 * 100 / 50 = 90; a missing broadcast, a zero level or a zero scale all give
        // 0.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        int scale = 0;
        if (level != 0) {
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            if (scale != 0) {
                return level * 100 / scale;
            }
        }

        return scale;
    }


    /**
     * 是否正在充电
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isPluggedIn(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, intentFilter);
        if (batteryStatus != null) {
            // Only AC and USB count as plugged in; any other EXTRA_PLUGGED value, including 0 when
            // the extra is absent, gives false.
            return batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_AC
                    || (batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_USB);
        }

        return false;
    }


    public static int getBatteryTemperature(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, intentFilter);
        if (batteryStatus != null) {
            // Returns the raw EXTRA_TEMPERATURE value, which Android reports in tenths of a degree
            // Celsius, or 0 when there is no broadcast.
            return batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        }

        return 0;
    }
}
