package com.norroro.weather.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norroro.weather.receiver.AlarmReceiver;

import java.util.Calendar;

/**
 * Daily forecast alarms to AlarmReceiver: request code 111 is the morning one, 112 the night one.
 * Each fires once at the next given time; AlarmReceiver sets the next day's.
 */
public class AlarmManagerUtils {

    /**
     * type 0 is the morning alarm, any other the night one; the extra "forcastTime" tells them
     * apart.
     */
    public static void setForecastAlarm(Context context, int reqCode, String hour, String minute, int type) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("forcastTime", type == 0 ? "forcastMorning" : "forcastAfternoon");
        PendingIntent pi = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setAt(context, Integer.parseInt(hour.trim()), Integer.parseInt(minute.trim()), pi);
    }

    public static void cancelAlarm(Context context, int reqCode, Class<?> cls, int flags) {
        PendingIntent pi = PendingIntent.getBroadcast(context, reqCode, new Intent(context, cls), flags);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        pi.cancel();
    }

    /**
     * The fixed-hour "alarmForcast" alarm: 111 is the morning one, any other the night one.
     */
    public static void setAlarm(Context context, int reqCode, int hour) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("alarmForcast");
        intent.putExtra("forcastTime", reqCode == 111 ? "forcastMorning" : "forcastAfternoon");
        PendingIntent pi = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setAt(context, hour, 0, pi);
    }

    /**
     * Cancels both fixed-hour "alarmForcast" alarms.
     */
    public static void cancelAlarms(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int reqCode : new int[]{111, 112}) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("alarmForcast");
            PendingIntent pi = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pi);
            pi.cancel();
        }
    }

    /**
     * Today at hour:minute, or tomorrow when that time has passed.
     */
    private static void setAt(Context context, int hour, int minute, PendingIntent pi) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }
}
