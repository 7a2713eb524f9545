/*
 * Handles forecast alarm broadcasts. It reschedules the morning or night forecast alarm named by
 * the "forcastTime" extra, then shows that forecast either as a notification or as the
 * ForcastPopActivity screen. For the "alarmForcast" action it shows the forecast first and then
 * resets the AlarmManagerUtils alarms with request codes 111 and 112. For any other action, the
 * forecast is shown only after rescheduling. A stored flag picks which display is used and flips
 * after each display.
 */
package com.norroro.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norroro.weather.Helper.ForcastHelper;
import com.norroro.weather.notification.WeatherForcastNotification;
import com.norroro.weather.pop.ForcastPopActivity;
import com.norroro.weather.util.AlarmManagerUtils;
import com.bravatro.Utils.SharePreferenceUtils;

/**
 * Used for forecast detail information notification..
 */

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("alarmForcast".equals(intent.getAction())) {
            if ("forcastMorning".equals(intent.getStringExtra("forcastTime"))) {
            }

            showForcastPop(context, intent);

            AlarmManagerUtils.cancelAlarms(context);
            AlarmManagerUtils.setAlarm(context, 111, 7);
            AlarmManagerUtils.setAlarm(context, 112, 20);
        }

        // Each slot reschedules only itself. Any value other than "forcastMorning", or none, is
        // treated as the night slot.
        if ("forcastMorning".equals(intent.getStringExtra("forcastTime"))) {
            ForcastHelper.getInstance().cancelMorningAlarm(context);
            ForcastHelper.getInstance().scheduleMorningAlarm(context);
        } else {
            ForcastHelper.getInstance().cancelNightAlarm(context);
            ForcastHelper.getInstance().scheduleNightAlarm(context);
        }

        // Shows the forecast once per broadcast, since the "alarmForcast" path already showed it
        // above.
        if (!"alarmForcast".equals(intent.getAction())) {
            showForcastPop(context, intent);
        }
    }

    /**
     * Returns early when the slot is switched off. "forcastMorning" checks the morning setting and
     * "forcastAfternoon" checks the night setting. Any other value, or no extra, shows the
     * forecast without a check.
     */
    private void showForcastPop(Context context, Intent intent) {
        boolean isShow = true;

        String forcastTime = intent.getStringExtra("forcastTime");
        if (forcastTime != null && forcastTime.equals("forcastMorning")) {
            isShow = ForcastHelper.getInstance().isMorningEnabled(context);
        } else {
            if (forcastTime != null && forcastTime.equals("forcastAfternoon")) {
                isShow = ForcastHelper.getInstance().isNightEnabled(context);
            }
        }

        if (!isShow) {
            return;
        }

        // Alternates between a notification and the popup activity
        if (SharePreferenceUtils.getInstance().getDataInt(context, "key_forcast_pop", 1) == 1) {
            // With the default of 1, the first display is a notification and stores 0. The next
            // display opens the popup and stores 1, and so on.
            WeatherForcastNotification.getInstance(context).showForecast(intent.getStringExtra("forcastTime"));
            SharePreferenceUtils.getInstance().putDataInt(context, "key_forcast_pop", 0);
        } else {
            Intent forcastIntent = new Intent(context, ForcastPopActivity.class);
            forcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (forcastTime != null && forcastTime.equals("forcastMorning")) {
                // Any value other than "forcastMorning", including none, opens the popup with
                // isMorning false.
                forcastIntent.putExtra("isMorning", true);
            } else {
                forcastIntent.putExtra("isMorning", false);
            }

            context.startActivity(forcastIntent);
            SharePreferenceUtils.getInstance().putDataInt(context, "key_forcast_pop", 1);
        }
    }
}
