/*
 * Follows the battery through system broadcasts and turns them into a charge mode, an estimated
 * total charge time and a logical state, which it sends out as a custom broadcast. Power-connected
 * resets the session fields and arms a ten-hour alarm whose broadcast comes back to the same
 * receiver. Power-disconnected goes through the handler to record the end time and cancel that
 * alarm. Field initializers read appContext, so it must be set before the instance is built, and
 * the Handler binds to the Looper of the constructing thread.
 */
package com.ralsadex.joylockscreen.view.chargingview.handle;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.chargingview.utils.BatteryInfo;
import com.ralsadex.joylockscreen.view.chargingview.utils.ChargeTimeCalculator;

/**
 * This class handles the battery state change, e.g. charging state, charging level, etc.
 *
 */
public class ExBatteryStateHandler extends SingleInstanceBase {

    // -1: not charging, 0: charging, 1: full after charging started below level 20, 2: charging for too long
    private BroadcastReceiver batteryStateReceiver;
    private int chargeMode = -1;
    /**
     * Last level seen by the battery receiver; -1 makes the next ACTION_BATTERY_CHANGED count as a
     * change.
     */
    private int lastLevel = -1;
    /**
     * Estimate from ChargeTimeCalculator while the level is below 100; -1 when full or after the
     * ten-hour alarm.
     */
    private int totalChargeTime;
    private AlarmManager alarmManager = (AlarmManager) appContext.getSystemService("alarm");
    private int batteryLevel = BatteryInfo.getBatteryLevel(appContext);
    // battery level when charging started
    private int startLevel = batteryLevel;
    private int connectLevel = batteryLevel, disconnectLevel = batteryLevel, chargeCounter = 0;
    private PendingIntent pendingIntent;
    /**
     * Based on elapsedRealtime and reset on each power connect, so it measures time since the
     * current session began.
     */
    private long startTime = SystemClock.elapsedRealtime();
    private int lastTemperature = -1;
    private BroadcastReceiver temperatureReceiver;
    /**
     * elapsedRealtime of the last unplug. It is 0 until then, so isTempAlertDue first needs an
     * hour of uptime.
     */
    private long lastChargeEnd = 0;
    /**
     * Set back to true whenever a temperature reading falls below the 46 threshold.
     */
    private boolean highTempAlertEnabled = true;

    // high temperature alert duration, 1 hour
    private static final long TEMPERATURE_ALERT_DURATION = 3600000;


    /**
     * Code 0 cancels the charging notification and 1 runs handleChargeEnd. Other codes, such as
     * the 2 and 3 sent in this class, fall to default and do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cancelNotification();
                    break;
                case 1:
                    handleChargeEnd();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Computes the initial state before registering, because the device may already be charging.
     * ACTION_BATTERY_CHANGED is sticky, so each registration receives the current battery intent
     * at once and both receivers run soon after.
     */
    private ExBatteryStateHandler() {
        updateChargeState();// at start up, the charging state may be charging, need to setup state
        // register battery state change receiver
        IntentFilter batteryStateFilter = new IntentFilter();
        batteryStateFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryStateFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryStateFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryStateFilter.addAction("com.ralsadex.launcherpro.contants.ACTION_PENDING_EXCESSIVE");
        batteryStateFilter.addAction("com.ralsadex.launcherpro.constants.ACTION_FORCE_STOP_RINGTONE");
        batteryStateReceiver = new BatteryStateChangeReceiver();
        appContext.registerReceiver(batteryStateReceiver, batteryStateFilter);

        IntentFilter temperatureFilter = new IntentFilter();
        temperatureFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        temperatureReceiver = new BatteryTemperatureChangeReceiver();
        appContext.registerReceiver(temperatureReceiver,temperatureFilter);

        handler.sendEmptyMessage(2);
    }

    /**
     * Example: after plugging in at 15 percent, the mode becomes 1 once the level reaches 100;
     * after plugging in at 50 it becomes 0. This overwrites mode 2, so any level or temperature
     * change after the ten-hour alarm sets the mode back to 0 or 1.
     */
    private void updateChargeState() {
        if (batteryLevel < 100) {
            if (isCharging()) {
                chargeMode = 0;
            } else {
                chargeMode = -1;
            }
            totalChargeTime = ChargeTimeCalculator.estimateChargeTime(batteryLevel, null);
        } else {
            if (isCharging()) {
                if (startLevel < 20) {
                    chargeMode = 1;
                } else {
                    chargeMode = 0;
                }
            } else {
                chargeMode = -1;
            }
            totalChargeTime = -1;
        }
    }

    // state: 0 unplugged, 1 charging, 2 full, 3 charging for too long
    private int sendChargeStateBroadcast() {
        // Mapping example: mode 0 or 1 at level 100 gives state 2, mode 0 at level 80 gives 1, and
        // mode 2 gives 3 at any level.
        int state;
        if (chargeMode == -1) {
            state = 0;
        } else if (chargeMode == 2) {
            state = 3;
        } else {
            state = (batteryLevel == 100 ? 2 : 1);
        }

        appContext.getSharedPreferences("is_config_sign", Context.MODE_PRIVATE);
        // Carries the raw mode, total time and level with the derived state; the return value
        // repeats extra_logical_state.
        Intent intent = new Intent("com.ralsadex.launcherpro.contants.ACTION_BATTERY_CHANGED");
        intent.putExtra("extra_mode", chargeMode);
        intent.putExtra("extra_total_time", totalChargeTime);
        intent.putExtra("extra_level", batteryLevel);
        intent.putExtra("extra_logical_state", state);
        appContext.sendBroadcast(intent);

        LogUtils.d("0428"," sendBroadcast ");

        return state;
    }

    private boolean isCharging() {
        return BatteryInfo.isPluggedIn(appContext);
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel("com.ralsadex.launcherpro.notify", 1);
    }




    private class BatteryStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                batteryLevel = BatteryInfo.getBatteryLevel(context);
                int temperature = BatteryInfo.getBatteryTemperature(context);

                // Rebroadcasts only when the level or temperature changed, so repeated identical
                // battery intents send nothing.
                if (lastLevel != batteryLevel || temperature != lastTemperature) {
                    if (batteryLevel == 100) {
                        handler.sendEmptyMessage(3);
                    }
                    lastTemperature = temperature;
                    lastLevel = batteryLevel;
                    updateChargeState();
                    sendChargeStateBroadcast();
                }

            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                batteryLevel = BatteryInfo.getBatteryLevel(context);
                // startLevel is set before updateChargeState, so its startLevel test sees this
                // session's value.
                startLevel = batteryLevel;
                updateChargeState();
                startTime = SystemClock.elapsedRealtime();
                connectLevel = batteryLevel;
                disconnectLevel = batteryLevel;
                sendChargeStateBroadcast();

                // fires after 10 hours of charging
                long timeMills = SystemClock.elapsedRealtime() + 10 * 60 * 60 * 1000L;
                // The alarm fires at elapsedRealtime plus 36000000 ms and comes back to this
                // receiver as ACTION_PENDING_EXCESSIVE. Each connect replaces pendingIntent, and
                // handleChargeEnd cancels the latest one.
                Intent i2 = new Intent("com.ralsadex.launcherpro.contants.ACTION_PENDING_EXCESSIVE");
                pendingIntent = PendingIntent.getBroadcast(appContext, 0, i2, 268435456);
                alarmManager.set(2, timeMills, pendingIntent);

            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {handler.sendEmptyMessage(1);

            } else if (action.equals("com.ralsadex.launcherpro.contants.ACTION_PENDING_EXCESSIVE")) {
                // Checks the plug again, since only a device still charging moves to mode 2, which
                // sendChargeStateBroadcast maps to state 3.
                if (isCharging()) {
                    chargeMode = 2;
                    totalChargeTime = -1;
                    sendChargeStateBroadcast();
                }
            } else if (action.equals("com.ralsadex.launcherpro.constants.ACTION_FORCE_STOP_RINGTONE")) {
            }
        }
    }

    private class BatteryTemperatureChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int temperature = BatteryInfo.getBatteryTemperature(context);
                // The reading is divided by 10 before comparing with 46. For example, 465 gives
                // 46.5 and counts as high, while 459 gives 45.9 and sets highTempAlertEnabled back
                // to true.
                if ((((double) temperature) / ((double) 10)) >= 46) {
                    if (isHighTemp() && isTempAlertDue()) {
                    }
                } else {
                    highTempAlertEnabled = true;
                }
            }
        }
    }

    private boolean isHighTemp() {
        // True only when the stored high_temp_key equals 1; a missing key reads as 0.
        return appContext.getSharedPreferences("sys_setting_configuration", Context.MODE_PRIVATE).getInt("high_temp_key", 0) == 1;
    }

    private boolean isTempAlertDue() {
        // Example: with lastChargeEnd at 1000000 ms of uptime, this becomes true once uptime
        // passes 4600000 ms, if highTempAlertEnabled is set.
        return ((SystemClock.elapsedRealtime() - lastChargeEnd) > TEMPERATURE_ALERT_DURATION) && highTempAlertEnabled;
    }

    private void saveLastChargeEndTime(long time) {
        // Stores wall-clock milliseconds, while lastChargeEnd uses elapsedRealtime; commit writes
        // synchronously on the calling thread.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("sys_configuration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("last_charge_end_time", time);
        editor.commit();

    }

    /**
     * Runs on the handler thread after power disconnect. Cancelling the pending intent keeps the
     * ten-hour alarm from marking a finished session. Resetting lastLevel makes the next battery
     * intent rebroadcast even if the level is unchanged.
     */
    private void handleChargeEnd() {
        batteryLevel = BatteryInfo.getBatteryLevel(appContext);
        lastChargeEnd = SystemClock.elapsedRealtime();
        saveLastChargeEndTime(System.currentTimeMillis());

        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
        lastLevel = -1;
    }
}
