/*
 * Tracks the battery through system broadcasts and pushes BatteryUpdaterInfo to its targets.
 * refresh registers a receiver for battery-changed, power-connected and power-disconnected
 * broadcasts, and onReceive updates level and status, dispatches them and posts a ChargingEvent on
 * the event bus. Because status can still read not charging when power is first connected,
 * pendingCharging defers the event until a later battery-changed broadcast reports charging.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.annotation.IntRange;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.view.IBatteryState;

public class BatteryViewUpdater extends AViewUpdater implements IBatteryState {

    BroadcastReceiver batteryReceiver;

    /**
     * Level reported by getValue, which does not read the live battery.
     */
    private static final Integer DEFAULT_LEVEL = 100;

    private Context context;   //上下文

    private int level;  //电量等级

    private int status;  //状态

    private boolean pendingCharging;  //接通电源时尚未进入充电状态

    public BatteryViewUpdater(IViewUpdate... viewUpdates) {
        super(viewUpdates);
        context = LockApplication.getContext();
    }

    /**
     * super.refresh is not called, so targets get values from the receiver; since
     * ACTION_BATTERY_CHANGED is a sticky broadcast, registering usually delivers the current state
     * at once.
     */
    @Override
    public void refresh() {
        //注册电池的广播，并接收
        IntentFilter filter = new IntentFilter(); //广播注册过滤器
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);


        batteryReceiver = new BatteryBroadcastReceiver();
        context.registerReceiver(batteryReceiver, filter);
    }

    @Override
    Object getValue() {
        return getInfo();
    }

    BatteryUpdaterInfo getInfo() {
        // This also overwrites the shared info instance with 100 and not charging.
        return BatteryUpdaterInfo.obtain(DEFAULT_LEVEL, false);
    }

    @Override
    void unregister() {
        super.unregister();
        // Must follow refresh, since it unregisters the receiver that refresh created.
        context.unregisterReceiver(batteryReceiver);
    }

    @Override
    @IntRange
    public int getBatteryLevel() {
        return this.level;
    }

    @Override
    public BatteryStatus getBatteryStatus() {
        BatteryStatus batteryStatus;
        switch (this.status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryStatus = BatteryStatus.BATTERY_STATUS_CHARGING;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                batteryStatus = BatteryStatus.BATTERY_STATUS_DISCHARGING;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                batteryStatus = BatteryStatus.BATTERY_STATUS_FULL;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryStatus = BatteryStatus.BATTERY_STATUS_NOT_CHARGING;
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
            default:
                batteryStatus = BatteryStatus.BATTERY_STATUS_UNKNOWN;

        }
        return batteryStatus;
    }
    /**
     * 判断是否充电
     */
    public boolean isCharging() {
        // A full battery counts as charging, as does an actively charging one.
        if (this.status == BatteryManager.BATTERY_STATUS_CHARGING
                || this.status == BatteryManager.BATTERY_STATUS_FULL)
            return true;
        else
            return false;
    }


    private class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String sAction = intent.getAction();
            // If status already reads charging, the event is posted now; otherwise it waits for a
            // battery-changed broadcast.
            if (Intent.ACTION_POWER_CONNECTED.equals(sAction)) {
                if (isCharging()) {
                    pendingCharging = false;
                    EventbusCenter.getInstance().post(new ChargingEvent());
                } else {
                    pendingCharging = true;
                }
            }
            if (Intent.ACTION_POWER_DISCONNECTED.equals(sAction)) {
                pendingCharging = false;
            }

            if (sAction.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // level is -1 if the extra is missing; status falls back to unknown, which
                // isCharging treats as not charging.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                //电量的实时改变
                dispatch(BatteryUpdaterInfo.obtain(level, isCharging()));
                // Example: power connects while status is still discharging, so pending is set;
                // the next broadcast with status charging posts one ChargingEvent and clears
                // pending.
                if (isCharging() && pendingCharging) {
                    pendingCharging = false;
                    EventbusCenter.getInstance().post(new ChargingEvent());
                }
            }
        }
    }
}
