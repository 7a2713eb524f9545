/*
 * Registers a repeating broadcast alarm that fires BuryPointAlarmReceiver with a fixed action,
 * first due immediately and then about once a day; getInstance lazily creates one shared helper.
 */
package com.norroro.weather.Helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norroro.weather.receiver.BuryPointAlarmReceiver;

/**
 * Description: 设置每日埋点广播的定时器
 */
public class BurnPointAlarmHelper {

    private static BurnPointAlarmHelper instance;

    public static BurnPointAlarmHelper getInstance() {
        if(instance == null){
            instance = new BurnPointAlarmHelper();
        }
        return instance;
    }

    /**
     * 设置每日1次重复的埋点广播
     */
    public  void startDailyAlarm(Context context) {
        Intent intent = new Intent(context, BuryPointAlarmReceiver.class);
        intent.setAction("widget_bury_point_oneday_key");
        // The same receiver, action and request code 0 give an equal PendingIntent on every call,
        // so calling again replaces the alarm rather than adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP can wake the device, and inexact repeating lets the system shift delivery to
        // batch alarms.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pi);
    }
}
