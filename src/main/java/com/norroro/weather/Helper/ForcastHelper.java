/*
 * Schedules the daily morning and night forecast alarms from times stored in SettingConfig, and
 * reports which forecast switches are on. scheduleAlarms is the entry point: it cancels and
 * re-sets the morning alarm, then cancels the night alarm and re-sets it only when the night
 * switch is on. The morning alarm uses request code 111 and the night alarm 112, and each code is
 * used for both its cancel and its set call.
 */
package com.norroro.weather.Helper;

import android.app.PendingIntent;
import android.content.Context;

import com.norroro.weather.config.SettingConfig;
import com.norroro.weather.receiver.AlarmReceiver;
import com.norroro.weather.util.AlarmManagerUtils;
import com.norroro.weather.util.CommonUtils;

public class ForcastHelper {
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final ForcastHelper instance = new ForcastHelper();

    public static ForcastHelper getInstance() {
        return instance;
    }

    private ForcastHelper() {
    }

    public void scheduleAlarms(Context context) {
        // The morning alarm is set without checking isMorningEnabled; only the night alarm is
        // gated by its switch.
        cancelMorningAlarm(context);
        scheduleMorningAlarm(context);
        cancelNightAlarm(context);
        if (isNightEnabled(context))
            scheduleNightAlarm(context);
    }

    public void cancelMorningAlarm(Context context) {
        AlarmManagerUtils.cancelAlarm(context, 111, AlarmReceiver.class,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancelNightAlarm(Context context) {
        AlarmManagerUtils.cancelAlarm(context, 112, AlarmReceiver.class,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void scheduleMorningAlarm(Context context) {
        // The stored value is a time string, with "07:00" used when none was saved; CommonUtils
        // splits it into the hour and minute arguments.
        String morningTime = SettingConfig.getInstance().getString(context, "key_settings_forcast_moningtime",
                "07:00");

        // Apart from the code and the time, the only difference from the night alarm is the last
        // argument, 0 here and 1 there.
        AlarmManagerUtils.setForecastAlarm(context, 111, CommonUtils.getHour(morningTime),
                CommonUtils.getMinute(morningTime), 0);
    }

    public void scheduleNightAlarm(Context context) {
        String nightTime = SettingConfig.getInstance().getString(context, "key_settings_forcast_nighttime",
                "20:00");

        AlarmManagerUtils.setForecastAlarm(context, 112, CommonUtils.getHour(nightTime),
                CommonUtils.getMinute(nightTime), 1);
    }

    public boolean isMorningEnabled(Context context) {
        // The master switch supplies the default, so an unset morning switch follows it. For
        // example, master on and no morning key yields true, while a stored morning value always
        // wins.
        boolean enabled = SettingConfig.getInstance().getBoolean(context,
                "key_switch_settings_forcast_master", false);
        return SettingConfig.getInstance().getBoolean(context, "key_switch_settings_forcast_morning", enabled);
    }

    public boolean isNightEnabled(Context context) {
        boolean enabled = SettingConfig.getInstance().getBoolean(context,
                "key_switch_settings_forcast_master", false);
        // Same fallback as the morning check: an unset night switch takes the master switch's
        // value.
        return SettingConfig.getInstance().getBoolean(context, "key_switch_settings_forcast_night", enabled);
    }

    public boolean isMasterEnabled(Context context) {
        return SettingConfig.getInstance().getBoolean(context, "key_switch_settings_forcast_master",
                false);
    }
}
