/*
 * Posts a per-city notice as a custom-layout notification, once for each new notice text. show()
 * is gated by the setting_notification_treport preference and by the city given to setCity. It
 * compares the notice with the text saved under the city's time key, saves the new text, fills the
 * report layout in fillReportViews and posts it under an id derived from the location key.
 * cancel() removes that same id, so setCity must have been called first.
 */
package com.norroro.weather.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.City;
import com.norroro.weather.data.NetworkStatus;
import com.norroro.weather.util.CommonUtils;
import com.bravatro.Utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TReportNotification extends BaseNotification {

    private NotificationManager notificationManager;
    private Notification notification;
    private City city;
    private Context context;

    /**
     * The holder class is initialized on the first getInstance call, which creates the shared
     * instance lazily; JVM class initialization makes that step thread-safe.
     */
    private static class Holder {
        private static TReportNotification instance = new TReportNotification();
    }

    public TReportNotification() {
        context = WeatherApplication.getContext();
        initNotificationManager();
    }

    /**
     * Stays disabled unless the user turned the setting on; the default is false.
     */
    @Override
    boolean isEnabled() {
        boolean isTReportEnable = preferences.getBoolean("setting_notification_treport",
                false);
        return isTReportEnable;
    }

    /**
     * The city whose notice show() posts.
     */
    public void setCity(City city) {
        this.city = city;
    }

    public static TReportNotification getInstance() {
        return TReportNotification.Holder.instance;
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Parses the location key as an int and doubles it; a key that does not parse falls back to
     * 102030. Example: key "349727" gives 699454, and key "abc" gives 204060.
     */
    private int getNotificationId(String key) {
        int notificationId = 102030;
        try {
            notificationId = Integer.parseInt(key);
        } catch (Exception e) {

        }
        return notificationId * 2;
    }

    @Override
    public void show() {
        if (!isEnabled()) {
            return;
        }

        if (city == null) {
            return;
        }

        // Only a notice whose text differs from the one last saved for this location is posted, so
        // repeated calls with the same notice do nothing.
        String preKey = CommonUtils.timeKey(city.getLocationKey());
        String preTime = SharePreferenceUtils.getInstance().getDataString(context, preKey, "");
        String curTime = city.fetchNotice(context);
        if (preTime.equals(curTime)) {
            return;
        }
        // The new text is saved before posting, so the next call with the same notice returns
        // early.
        SharePreferenceUtils.getInstance().putDataString(context, preKey, city.fetchNotice(context));

        Intent intentMain = new Intent(context,
                MainActivity.class);
        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code comes from uptime truncated to int, so each call normally gets its own
        // PendingIntent instead of updating an earlier one.
        int uniqueInt = (int) (SystemClock.uptimeMillis());
        RemoteViews expandedView = new RemoteViews(context.getPackageName(),
                R.layout.item_notification_report);
        if (fillReportViews(expandedView, intentMain, city)) {
            intentMain.putExtra("TnotificationClick", true);
            PendingIntent pi = PendingIntent.getActivity(context, uniqueInt,
                    intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = null;

            // API 26 and later require a channel, and creating an existing channel again is
            // allowed, so this is done on every post.
            if (Build.VERSION.SDK_INT >= 26) {
                String CHANNEL_ID = "weather_channel_04";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "notification",
                        NotificationManager.IMPORTANCE_HIGH);

                builder = new Notification.Builder(context, CHANNEL_ID);
                notificationManager.createNotificationChannel(channel);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setAutoCancel(true);

            try {
                // On API 23 and later the dedicated status icon is used, otherwise the app icon; a
                // failure here is ignored and the notice is still built.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    builder.setSmallIcon(R.drawable.ic_status_forcast);
                } else {
                    builder.setSmallIcon(context.getApplicationInfo().icon);
                }
            } catch (Exception e) {

            }

            builder.setContentIntent(pi);

            notification = builder.build();
            // ONLY_ALERT_ONCE keeps a repost under the same id from sounding again.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // The custom report layout replaces the standard content view after build().
            notification.contentView = expandedView;

            if (NetworkStatus.isNetworkAvailable(context)) {
                notificationManager.notify(getNotificationId(city.getLocationKey()), notification);
            } else {
                notificationManager.notify(getNotificationId(city.getLocationKey()), notification);
            }
        }
    }

    /**
     * Fills in the city name, the current time and the notice text. It always returns true, so
     * show() posts every time it gets past its checks.
     */
    private boolean fillReportViews(RemoteViews expandedView, Intent intent,
                                    City city) {
        // get temperature unit in celsius or fahrenheit
        CommonUtils.readTempUnitSetting(context);
        PreferenceManager.getDefaultSharedPreferences(context);
        expandedView.setTextViewText(R.id.tv_city, city.getCityName());

        SimpleDateFormat format = null;
        if (CommonUtils.is12HourFormat(context)) {
            format = new SimpleDateFormat("HH:mm");
        } else {
            format = new SimpleDateFormat("hh:mm:a");
        }
        long cur = System.currentTimeMillis();
        String temp = format.format(new Date(cur));
        expandedView.setTextViewText(R.id.tv_time, temp);
        expandedView.setTextViewText(R.id.tv_report_content, city.fetchNotice(context));

        return true;
    }

    /**
     * Uses the same id formula as show(), so it removes the posted notice; city must already be
     * set.
     */
    public void cancel() {
        notificationManager.cancel(getNotificationId(city.getLocationKey()));

    }
}
