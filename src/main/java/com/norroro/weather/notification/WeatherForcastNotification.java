/*
 * Posts a today-or-tomorrow forecast for one saved city as a custom-layout notification with the
 * fixed id 1000. showForecast asks fillForecastViews to load the saved cities from the database,
 * drop entries whose weather fails to load, pick the auto-located city or else the first entry,
 * and clear alert show times older than a day. bindForecastViews then writes the chosen day into
 * the layout. After posting, the param key and, when online, a show time are stored through
 * SharePreferenceUtils.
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
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.data.NetworkStatus;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.IconBackgroundUtil;
import com.bravatro.Utils.SharePreferenceUtils;

public class WeatherForcastNotification {
    private Context context;// 上下文对象

    private NotificationManager notificationManager;

    private Notification notification;

    // 构造函数
    public WeatherForcastNotification(Context c) {
        this.context = c;
        initNotificationManager();
    }

    /**
     * Created by the first getInstance call; later calls return it and ignore the Context they
     * pass.
     */
    private static WeatherForcastNotification instance = null;
    private static String festivalName = "qixi";

    public static WeatherForcastNotification getInstance(Context c) {
        if (instance == null) {
            instance = new WeatherForcastNotification(c);
        }
        return instance;
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * "forcastMorning" selects today's forecast and any other value, or null, selects tomorrow's.
     * It also serves as the preference key that records whether the last post had
     * network.
     */
    public void showForecast(final String param) {
        if ("forcastMorning".equals(param)) {
        }

        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // replaces any existing task of the app.
        Intent intentMain = new Intent(context,
                MainActivity.class);
        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        int uniqueInt = (int) (SystemClock.uptimeMillis());

        RemoteViews expandedView = new RemoteViews(context.getPackageName(),
                R.layout.item_notification_forcast);

        // Nothing is posted when fillForecastViews returns false. That happens when the database
        // load fails, no cities are saved, current or daily data is missing, or there are fewer
        // than two forecast days.
        if (fillForecastViews(expandedView, intentMain, param)) {
            // These extras tell MainActivity that the launch came from this notification and which
            // forecast was shown.
            intentMain.putExtra("notificationClick", true);
            intentMain.putExtra("forcastTime", param);
            // The request code comes from uptime, so each post gets its own PendingIntent rather
            // than updating a previous one.
            PendingIntent pi = PendingIntent.getActivity(context, uniqueInt,
                    intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = null;

            // API 26 and later need the channel, and recreating it on each post is allowed.
            if (Build.VERSION.SDK_INT >= 26) {
                String CHANNEL_ID = "weather_channel_03";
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
                builder.setSmallIcon(R.drawable.ic_status_forcast);
            } catch (Exception e) {

            }

            builder.setContentIntent(pi);
            notification = builder.build();

            // The assignment replaces any flags that build() set, so AUTO_CANCEL is added back on
            // the next line.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notification.contentView = expandedView;

            if (NetworkStatus.isNetworkAvailable(context)) {
                // Because the id is fixed, each forecast replaces the previous one, morning or
                // not.
                notificationManager.notify(1000, notification);
                // param doubles as a preference key. true records a post made while online, and
                // only in that case is the forecast show time stored.
                SharePreferenceUtils.getInstance().putDataBoolean(context, param, true);
                SharePreferenceUtils.getInstance().putCityLong(context,
                        "notifiction_forecast_show_time",
                        System.currentTimeMillis());
            } else {
                notificationManager.notify(1000, notification);
                SharePreferenceUtils.getInstance().putDataBoolean(context, param, false);
            }
        }
    }

    /**
     * Clears a location's alert show time once it is more than a day old; WeatherNotification
     * writes that time under CommonUtils.alertKey, and -1 means no time is set. Example: a time
     * saved 25 hours ago gives a difference of 90000000 ms, which is above 86400000, so it is
     * reset to -1.
     */
    private void resetStaleShowTime(String locationKey) {
        long alertShowTime = SharePreferenceUtils.getInstance().getCityLong(context,
                CommonUtils.alertKey(locationKey),
                -1L);
        if (alertShowTime > -1) {
            long curTime = System.currentTimeMillis();
            long olderThanOneDay = 86400000;
            if (curTime - alertShowTime > olderThanOneDay) {
                SharePreferenceUtils.getInstance().putCityLong(context,
                        CommonUtils.alertKey(locationKey),
                        -1L);
            }
        }
    }

    private boolean fillForecastViews(RemoteViews expandedView, Intent intent,
                                      String param) {

        boolean falg = false;
        boolean celsius = CommonUtils.readTempUnitSetting(context);
        WeatherSet weatherSet = new WeatherSet();

        Weather weather = null;//当前城市的weather
        // A failed load and an empty set both end here with false, so no notification is built.
        if (weatherSet.loadFromDatabase(context)) {
            if (weatherSet.isEmpty()) {
                return false;
            }
        } else {
            return false;
        }

        City city = null;
        // Entries whose weather fails to load or is null are deleted from storage and skipped.
        // When several cities are auto-located, the last one wins.
        for (int i = 0; i < weatherSet.getCount(); ++i) {//判断weather是否out of date
            if (!weatherSet.loadWeatherAt(context, i) || weatherSet.getWeather(i) == null) {
                weatherSet.deleteWeatherAt(context, i);
                continue;
            }
            if (weatherSet.getCity(i).isAutoLocate()) {
                city = weatherSet.getCity(i);
                weather = weatherSet.getWeather(i);
            }
            // Every loaded city has its stale alert time cleared here, not only the chosen one.
            resetStaleShowTime(weatherSet.getLocationKey(i));
        }
        // Without an auto-located city the first entry is used, and its key is passed on so that
        // MainActivity opens that city.
        if (weather == null) {
            weather = weatherSet.getWeather(0);
            city = weatherSet.getCity(0);
            intent.putExtra("newCityKey", city.getLocationKey());
        }

        if (weather == null) {
            return true;
        } else {
            intent.putExtra("newCityKey", city.getLocationKey());

            DaysForecast daysForecast = weather.getDaysForecast();
            Current current = weather.getCurrent();
            if (current == null || daysForecast == null) {
                return falg;
            }
            DaysForecast.Day todayDaysForecast, tomrrowDaysForecast;
            try {
                // Index 1 is tomorrow and index 0 is today. A shorter or missing list throws, and
                // the catch ends the method with false.
                tomrrowDaysForecast = daysForecast.getDays().get(1);
                todayDaysForecast = daysForecast.getDays().get(0);
            } catch (Exception e) {
                return falg;
            }
            String cityName = city.getCityName();

            boolean isShowForcast = PreferenceManager.getDefaultSharedPreferences(
                    context).getBoolean("setting_weather_notification",
                    CustomizeUtils.getIsdmBoolean(context,
                            "def_noti_focast"));

            expandedView.setTextViewText(R.id.tv_city_name, cityName);
            // The morning value selects today's day and the current conditions; any other param
            // selects tomorrow.
            if ("forcastMorning".equals(param)) {
                bindForecastViews(param,  expandedView,  celsius,todayDaysForecast,current);
                if (NetworkStatus.isNetworkAvailable(context) && isShowForcast) {
                }
            } else {
                bindForecastViews(param, expandedView, celsius, tomrrowDaysForecast, current);
                if (NetworkStatus.isNetworkAvailable(context) && isShowForcast) {
                }
            }
        }
        falg = true;
        return falg;
    }

    /**
     * Writes the range as "low° / high°", either in Celsius with decimals removed or converted
     * with CommonUtils.toFahrenheit. It then sets the icon, text, background and day label. For
     * the morning forecast these come from the current conditions and the today label. Otherwise
     * they come from the passed day's icon and phrase, a fixed moonlight background and the
     * tomorrow label, and in that case the parameter named todayDaysForecast holds tomorrow.
     */
    private void bindForecastViews( String param, RemoteViews expandedView, boolean celsius, DaysForecast.Day todayDaysForecast, Current current) {
        expandedView.setTextViewText(R.id.tv_interval_temp, celsius
                ?
                CommonUtils.removeDecimal(todayDaysForecast.getLow()) + "°"
                        + " / "
                        + CommonUtils.removeDecimal(todayDaysForecast.getHigh()) + "°"
                :
                CommonUtils.toFahrenheit(todayDaysForecast.getLow()) + "°"
                        + " / "
                        + CommonUtils.toFahrenheit(todayDaysForecast.getHigh()) + "°"

        );
        if ("forcastMorning".equals(param)) {
            expandedView.setImageViewResource(R.id.current_weather_icon,
                    IconBackgroundUtil
                            .getForecastIcon(current
                                    .getWeatherIcon()));
            expandedView.setTextViewText(R.id.tv_temp_type,
                    current.getWeatherText());
            expandedView.setImageViewResource(R.id.notification_bg,
                    IconBackgroundUtil
                            .getNotificationBackground(current
                                    .getWeatherIcon()));
            expandedView.setTextViewText(R.id.tv_whichday,
                    context.getResources()
                            .getString(
                                    R.string.label_today));
        } else {
            expandedView.setImageViewResource(R.id.current_weather_icon,
                    IconBackgroundUtil
                            .getForecastIcon(todayDaysForecast
                                    .getIcon()));
            expandedView.setTextViewText(R.id.tv_temp_type,
                    todayDaysForecast
                            .getPhrase());
            expandedView.setImageViewResource(R.id.notification_bg,
                    R.drawable.bg_notification_forcast_moonlight);
            expandedView.setTextViewText(R.id.tv_whichday,
                    context.getResources()
                            .getString(
                                    R.string.weather_forcast_tomorrow));
        }
    }



}
