/*
 * Turns battery-changed broadcasts into lock screen actions. Each broadcast is reduced to a
 * percentage and an action of "charge" or "power", stored in fields, and sent to the
 * LockScreenController as an action map.
 */
package com.selrorix.dynamic.event.handler.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.protocol.BatteryChangeEvent;
import app.protocol.LockScreenController;
import app.protocol.Logger2;
import app.protocol.LoggerFactory2;

import java.util.concurrent.atomic.AtomicBoolean;

public class BatteryChangeReceiver extends BroadcastReceiver {

    private Logger2 log = LoggerFactory2.getLogger(BatteryChangeReceiver.class);
    private AtomicBoolean initialized = new AtomicBoolean();

    private boolean registered = false;
    private String batteryAction;
    private int batteryLevel;

    public BatteryChangeReceiver() {
    }

    public void reportBatteryState() {
        log.debug("receive battery power:{} action:{}", batteryLevel, batteryAction);
        LockScreenController.getInstance().sendAction(new BatteryChangeEvent(batteryAction, batteryLevel).toActionMap());
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);  //默认100
            batteryAction = "power";
            // Scales the level to a percentage with integer division: level 45 with scale 50 gives
            // 4500 / 50 = 90. Missing extras default to level 0 and scale 100.
            batteryLevel = (level * 100 / scale);
            int status = intent.getIntExtra("status", -1);
            // Only the charging status selects "charge"; full, discharging or a missing status
            // (-1) keep "power".
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                batteryAction = "charge";
            }
            reportBatteryState();
        }
    }

}
