/*
 * Posts a severe-weather alert for one location, built from the first entry of the Alerts passed
 * to setAlerts. show() checks the alert setting and saves the alert's show time, severity, issued
 * time and type under per-location keys shared with the forecast and popup code. It then builds a
 * notification whose id is the numeric location key, starts the popup through showAlertPopup, and
 * posts the notification only for the current location after its interval, unless MainActivity
 * forces it. Each posted title is appended to the "notification_id" list in the "weather"
 * preferences, and cancelNotification removes a location's alert by the same id.
 */
package com.norroro.weather.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.Alerts;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.pop.WeatherAlertPopActivity;
import com.norroro.weather.service.UpdateService;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.TimeUtils;
import com.bravatro.Utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherNotification extends BaseNotification {

    private NotificationManager notificationManager;
    /**
     * Set through setAlerts before show(); a null value makes show() return at once.
     */
    private Alerts alerts;
    private Context context;
    /**
     * Each posted alert notification is appended to this list.
     */
    private List<Notification> notifications = new ArrayList<Notification>();

    private static WeatherNotification instance = null;
    /**
     * An alert colour equal to this pure yellow is replaced by darkYellowColor before it is
     * applied.
     */
    private final String yellowColor = "#FFFF00";
    private final String darkYellowColor = "#EEC900";

    public void setAlerts(Alerts alerts) {
        this.alerts = alerts;
    }

    public WeatherNotification() {
        context = WeatherApplication.getContext();
    }

    private static class Holder {
        private static WeatherNotification instance = new WeatherNotification();
    }

    public static WeatherNotification getInstance() {
        return Holder.instance;
    }

    /**
     * Uses the same id as show(), the location key parsed as an int. A key that does not parse is
     * ignored, and the manager is fetched here if show() has not yet run.
     */
    public void cancelNotification(String locationKey) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        try{
            notificationManager.cancel(Integer.parseInt(locationKey));
        }catch (Exception e){

        }
    }

    @Override
    public void show() {
        if(alerts == null) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences sp = context.getSharedPreferences(
                "weather", Context.MODE_PRIVATE);

        StringBuffer writeFileContent = new StringBuffer();
        boolean isNotification = defaultSp.getBoolean(
                "setting_notification",
                CustomizeUtils.getIsdmBoolean(context, "def_noti_alert"));

        if (isNotification) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (alerts.getAlerts().size() == 0) {
                return;
            }

            // Holds the semicolon-separated titles of alerts already posted, read before this one
            // is added.
            String showNum = sp.getString("notification_id", "");

            Alerts.AlertsInfo alertsInfo = alerts.getAlerts().get(0);
            String content = alertsInfo.getTitle();
            // A location key that is not an integer throws NumberFormatException here, before
            // anything is saved or posted.
            int id = Integer.parseInt(alerts.getLocationKey());

            Intent intentMain = MainActivity.getLaunchIntent(
                    context);

            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            int uniqueInt = (int) (SystemClock.uptimeMillis());
            // These extras tell MainActivity that the launch came from an alert and which city to
            // open.
            intentMain.putExtra("notificationClickAlert", true);
            intentMain.putExtra("newCityKey", alerts.getLocationKey());
            PendingIntent pi = PendingIntent.getActivity(context, uniqueInt,
                    intentMain, PendingIntent.FLAG_UPDATE_CURRENT);

            // WeatherForcastNotification clears the show time stored under alertKey after a day.
            // showAlertPopup writes these four values again.
            SharePreferenceUtils.getInstance().putCityLong(context,
                    CommonUtils.alertKey(alerts.getLocationKey()),
                    System.currentTimeMillis());
            SharePreferenceUtils.getInstance().putDataString(context,
                    CommonUtils.mobileLinkKey(alerts.getLocationKey()),
                    alertsInfo.getSeverity());
            SharePreferenceUtils.getInstance().putDataString(context,
                    CommonUtils.alertColorKey(alerts.getLocationKey()),
                    alertsInfo.getIssuedTime());
            SharePreferenceUtils.getInstance().putDataString(context,
                    CommonUtils.alertContentKey(alerts.getLocationKey()),
                    alertsInfo.getType());
            // The value from getIssuedTime is used as the colour, so it must be a string that
            // Color.parseColor accepts, such as "#FF0000"; otherwise parseColor throws
            // IllegalArgumentException.
            String workColor = alertsInfo.getIssuedTime();
            if (workColor.equals(yellowColor)) {
                workColor = darkYellowColor;
            }

            Notification.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 26) {
                String CHANNEL_ID = "weather_channel_01";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "notification",
                        NotificationManager.IMPORTANCE_HIGH);

                builder = new Notification.Builder(context, CHANNEL_ID);
                notificationManager.createNotificationChannel(channel);
            } else {
                builder = new Notification.Builder(context);
            }

            try {
                builder.setSmallIcon(R.drawable.status_bar_icon);

            } catch (Exception e) {

            }
            builder.setContentIntent(pi);
            builder.setContentTitle(alertsInfo.getType());
            builder.setContentText(alerts.getLocationKey2());

            SimpleDateFormat format = null;
            // The BigTextStyle with a summary line is applied only from API 24.
            if (Build.VERSION.SDK_INT >= 24) {
                builder.setStyle(new Notification.BigTextStyle().setSummaryText("Alert"));
            }

            builder.setColor(Color.parseColor(workColor));
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

            RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_alert);
            expandedView.setTextViewText(R.id.tv_weather_content,
                    alertsInfo.getType());
            expandedView.setTextViewText(R.id.tv_city, alerts.getLocationKey2());
            try {
                if (CommonUtils.is12HourFormat(context)) {
                    format = new SimpleDateFormat("HH:mm");
                } else {
                    format = new SimpleDateFormat("hh:mm:a");
                }
            } catch (Exception e) {
                format = new SimpleDateFormat("hh:mm:a");
            }
            long cur = System.currentTimeMillis();
            String temp = format.format(new Date(cur));

            expandedView.setTextViewText(R.id.tv_time, temp);

            // Tapping the detail view sends this action to UpdateService with the location key.
            // The severity string is set as the data URI, which makes intents for different alerts
            // distinct, so request code 0 does not merge their PendingIntents.
            Intent intentNoti = new Intent(context, UpdateService.class);
            intentNoti
                    .setAction("tctweather.action.click.notification");
            intentNoti.putExtra("cancleCity",
                    alerts.getLocationKey());
            intentNoti.setData(Uri.parse(alertsInfo.getSeverity()));

            PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                    intentNoti, PendingIntent.FLAG_UPDATE_CURRENT);
            expandedView.setOnClickPendingIntent(R.id.tv_detail, pendingIntent);

            // Swiping the alert away removes its id from "notification_id".
            Intent intentCancel = new Intent(context, UpdateService.class);
            intentCancel.setAction("tctweather.action.cancel.notification");
            // The title parsed as an int identifies the entry to remove from notification_id; a
            // title that does not parse throws here.
            intentCancel.putExtra("tctweather.action.cancel.notification.id", Integer.parseInt(content));
            // Using the location id as the request code keeps one delete PendingIntent per
            // location.
            builder.setDeleteIntent(PendingIntent.getService(context, id, intentCancel,
                    PendingIntent.FLAG_UPDATE_CURRENT));

            // The popup starts before the checks below, so it can appear even when the
            // notification itself is not posted.
            showAlertPopup(alerts, context);

            String currentKey = MainActivity.getCurrentLocationKey();
            // isROM is false while MainActivity.forceAlertNotification is set, and that bypasses
            // both the current-location check and the interval check.
            boolean isROM = !MainActivity.forceAlertNotification;

            // Without the force flag, the alert is posted only for the location MainActivity
            // shows, and only when TimeUtils reports 30000 ms elapsed for that location. Example:
            // not forced and the key differs from the current key, so show() returns. On the
            // posting path the force flag is cleared one second later, and new Handler() needs a
            // Looper on the calling thread.
            if ((alerts.getLocationKey().equals(currentKey) || !isROM) && (TimeUtils.isIntervalElapsed(context, alerts.getLocationKey(), 30 * 1000) || !isROM)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MainActivity.forceAlertNotification = false;
                    }
                }, 1000);
            } else {
                return;
            }

            Notification notifica = builder.build();
            notifica.contentView = expandedView;
            // Replaces the builder's flags so that the alert clears when tapped.
            notifica.flags = Notification.FLAG_AUTO_CANCEL;
            // Reusing the location id replaces an earlier alert for the same place.
            notificationManager.notify(id, notifica);
            notifications.add(notifica);

            // Entries are stored as "title;", so only a whole stored entry counts as already shown.
            if (!(";" + showNum).contains(";" + content + ";")) {
                // For example, with notification_id "12;34;", title "34" matches ";34;" and is
                // skipped, while title "3" is appended, giving "12;34;3;".
                writeFileContent.append(content + ";");

            }

            SharePreferenceUtils.getInstance().putCityLong(context,
                    "notification_alert_show_time",
                    System.currentTimeMillis());

            // commit() writes synchronously, so the list is stored before show() returns.
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("notification_id", showNum
                    + writeFileContent.toString());
            ed.commit();
        }
    }


    /**
     * Runs only while the enabled flag of the other CommonUtils class is false. It reloads the
     * saved cities and deletes those whose weather fails to load. It takes the current weather
     * icon of the city matching the alert's location, with the last match winning and null when
     * none matches. It then starts WeatherAlertPopActivity with the first alert's details. Saved
     * values use the instance context, while the launch uses the context passed in.
     */
    public void showAlertPopup(Alerts alerts, Context context) {
        if (!com.ralsalia.spacebase.utils.CommonUtils.enabled) {
            SharedPreferences defaultSp = PreferenceManager
                    .getDefaultSharedPreferences(this.context);

            if (alerts.getAlerts().size() == 0) {
                return;
            }

            WeatherSet weatherSet = new WeatherSet();
            if (weatherSet.loadFromDatabase(this.context)) {
                if (weatherSet.isEmpty()) {
                    return;
                }
            } else {
                return;
            }

            String icon = null;
            for (int i = 0; i < weatherSet.getCount(); ++i) {
                if (!weatherSet.loadWeatherAt(this.context, i)
                        || weatherSet.getWeather(i) == null) {
                    weatherSet.deleteWeatherAt(this.context, i);
                    continue;
                }
                if (weatherSet.getCity(i).getLocationKey()
                        .equals(alerts.getLocationKey())) {
                    icon = weatherSet.getWeather(i).getCurrent().getWeatherIcon();
                }
            }

            Alerts.AlertsInfo info = alerts.getAlerts().get(0);
            Intent popAlert = new Intent(this.context,
                    WeatherAlertPopActivity.class);
            // NEW_TASK lets the activity start from a non-activity context.
            popAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            popAlert.putExtra("StartTime", info.getStartTime());
            popAlert.putExtra("Description", info.getType());
            popAlert.putExtra("city", alerts.getLocationKey2());
            popAlert.putExtra("icon", icon);
            popAlert.putExtra("locateKey",
                    alerts.getLocationKey());
            popAlert.putExtra("url", info.getSeverity());

            SharePreferenceUtils.getInstance().putCityLong(this.context,
                    CommonUtils.alertKey(alerts.getLocationKey()),
                    System.currentTimeMillis());
            SharePreferenceUtils.getInstance().putDataString(this.context,
                    CommonUtils.mobileLinkKey(alerts.getLocationKey()),
                    info.getSeverity());
            SharePreferenceUtils.getInstance().putDataString(this.context,
                    CommonUtils.alertColorKey(alerts.getLocationKey()),
                    info.getIssuedTime());
            SharePreferenceUtils.getInstance().putDataString(this.context,
                    CommonUtils.alertContentKey(alerts.getLocationKey()),
                    info.getType());

            context.startActivity(popAlert);
        }
    }

    /**
     * Uses the same key and default as the check inside show(); the default comes from
     * CustomizeUtils for def_noti_alert.
     */
    @Override
    boolean isEnabled() {
        boolean isPermit = preferences.getBoolean("setting_notification",
                CustomizeUtils.getIsdmBoolean(context, "def_noti_alert"));
        return isPermit;
    }
}
