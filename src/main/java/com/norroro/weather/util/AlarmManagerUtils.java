package com.norroro.weather.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norroro.weather.receiver.AlarmReceiver;

import java.util.Calendar;

/**
 * Daily forecast alarms to AlarmReceiver: request code 111 is the morning one, 112 the night one.
 */
public class AlarmManagerUtils {
    private static final int MORNING_CODE = 111;
    private static final int NIGHT_CODE = 112;

    public static void cancelAlarm(Context context, int requestCode, Class<?> receiver, int flags) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode,
                buildIntent(context, receiver, requestCode == MORNING_CODE), flags);
        manager.cancel(pi);
    }

    public static void cancelAlarms(Context context) {
        cancelAlarm(context, MORNING_CODE, AlarmReceiver.class, PendingIntent.FLAG_UPDATE_CURRENT);
        cancelAlarm(context, NIGHT_CODE, AlarmReceiver.class, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * @param type 0 for the morning forecast, 1 for the night one
     */
    public static void setForecastAlarm(Context context, int requestCode, String hour, String minute, int type) {
        schedule(context, requestCode, Integer.parseInt(hour), Integer.parseInt(minute), type == 0);
    }

    public static void setAlarm(Context context, int requestCode, int hour) {
        schedule(context, requestCode, hour, 0, requestCode == MORNING_CODE);
    }

    private static void schedule(Context context, int requestCode, int hour, int minute, boolean morning) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode,
                buildIntent(context, AlarmReceiver.class, morning), PendingIntent.FLAG_UPDATE_CURRENT);
        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }

    private static Intent buildIntent(Context context, Class<?> receiver, boolean morning) {
        Intent intent = new Intent(context, receiver);
        intent.setAction("alarmForcast");
        intent.putExtra("forcastTime", morning ? "forcastMorning" : "forcastAfternoon");
        return intent;
    }
}
