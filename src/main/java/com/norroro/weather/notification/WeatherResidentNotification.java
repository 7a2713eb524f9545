/*
 * Builds and posts an ongoing status-bar notification showing the first saved city's current
 * weather and a five-day forecast. One shared instance, created lazily through a holder class,
 * keeps the notification manager and the temperature unit. show() checks the preference and loads
 * the saved weather set. It then builds a channel-aware builder and fills a compact and an
 * expanded RemoteViews layout through updateCurrentViews and updateForecastViews before posting
 * under a fixed id. The celsius field is set at the start of show() and read by both format
 * helpers, so those helpers are only correct after it has run. Day or night styling follows
 * CommonUtils.getDayPeriod of current conditions, where 2 or more selects the night variant.
 */
package com.norroro.weather.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.util.BitmapUtils;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.IconBackgroundUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 常驻通知栏
 */
public class WeatherResidentNotification extends BaseNotification {

    /**
     * Fetched once in the constructor and reused for channel creation and every notify call.
     */
    private NotificationManager notificationManager;
    /**
     * Read at the start of each show(), so a unit change takes effect on the next refresh;
     * formatTemp and formatTempRange read it.
     */
    private boolean celsius;
    /**
     * The notification last built by show(), replaced on each successful run.
     */
    private Notification notification;


    @Override
    boolean isEnabled() {
        // When the preference has never been written, the default comes from
        // CustomizeUtils.getIsdmBoolean with key "def_noti_resident".
        return preferences.getBoolean("setting_notification_resident", CustomizeUtils.getIsdmBoolean(context, "def_noti_resident"));
    }

    private Context context;

    /**
     * 设置context
     */
    public WeatherResidentNotification() {
        // The context must be assigned before initNotificationManager, which calls
        // getSystemService on it.
        context = WeatherApplication.getContext();
        initNotificationManager();
    }

    public static WeatherResidentNotification getInstance() {
        // Loading the holder class on first call creates the instance, and class initialisation
        // guarantees that happens once.
        return Holder.instance;
    }

    private static class Holder {
        // 首次访问Holder时创建唯一实例
        private static WeatherResidentNotification instance = new WeatherResidentNotification();
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    @Override
    public void show() {
        if (!isEnabled()) return;


        // Read before any view is filled so the compact and expanded layouts use the same unit.
        celsius = CommonUtils.readTempUnitSetting(context);

        boolean residentBool = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_notification_resident", CustomizeUtils.getIsdmBoolean(context, "def_noti_resident"));
        if (!residentBool) return;

        WeatherSet mSet = new WeatherSet();
        // Nothing is posted when no cities are saved or loading fails.
        if (!mSet.loadFromDatabase(context) || mSet.isEmpty()) {
            return;
        }
        // If the first city's weather cannot be loaded or is null, that entry is deleted from the
        // database and nothing is posted this time.
        if (!mSet.loadWeatherAt(context, 0) || mSet.getWeather(0) == null) {
            mSet.deleteWeatherAt(context, 0);
            return;
        }

        Notification.Builder builder;
        //判断android版本是否为大于等于8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("weather_channel_99", "notification", NotificationManager.IMPORTANCE_LOW);
            builder = new Notification.Builder(context, "weather_channel_99");
            notificationManager.createNotificationChannel(channel);
        } else {
            builder = new Notification.Builder(context);
        }
        // -1 equals PRIORITY_LOW, the pre-channel way to keep it quiet.
        builder.setPriority(-1);

        try {
            // Resource icon; on Android 6.0 and later updateCurrentViews replaces it with a bitmap
            // of the temperature.
            builder.setSmallIcon(R.drawable.status_bar_icon);
        } catch (Exception e) {
        }


        Intent intent = MainActivity.getLaunchIntent(context);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // starts it in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        final RemoteViews weatherNView = new RemoteViews(context.getPackageName(), R.layout.weather_resident_notification);
        final RemoteViews weatherNView_small = new RemoteViews(context.getPackageName(), R.layout.weather_resident_notification_small);

        intent.putExtra("notificationClickResident", true);
        // The key of the city at index 0, the same city the views show, so the opened screen
        // matches the notification.
        intent.putExtra("newCityKey", mSet.getLocationKey(0));
        PendingIntent pendingIntent;
        try {
            // FLAG_UPDATE_CURRENT with fixed request code 117 reuses one pending intent and
            // refreshes its extras on every show; if creation throws, nothing is posted.
            pendingIntent = PendingIntent.getActivity(context, 117,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            return;
        }

        try {

            // The compact view is filled first and the expanded view gets the same current fields
            // plus the forecast; the small icon is set on both passes to the same text.
            updateCurrentViews(builder, mSet, weatherNView_small);
            updateCurrentViews(builder, mSet, weatherNView);
            updateForecastViews(mSet, weatherNView);

            builder.setContentIntent(pendingIntent);

            notification = builder.build();
            // The ongoing flag keeps the notification from being swiped away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.bigContentView = weatherNView;
            notification.contentView = weatherNView_small;
            // A fixed id of 1011 makes every call replace the same notification instead of
            // stacking new ones.
            notificationManager.notify(1011/*id*/, notification);
        } catch (Exception e) {
            // Any failure while filling views or posting, such as a forecast shorter than five
            // days, is only logged and no notification is posted.
            e.printStackTrace();
        }

    }

    /**
     * Requires weather 0 to be loaded. Day 0, when present, gives today's range.
     */
    private void updateCurrentViews(Notification.Builder builder, final WeatherSet mSet, final RemoteViews rv) {

        City city = mSet.getWeather(0).getCity();
        Current current = mSet.getWeather(0).getCurrent();
        List<DaysForecast.Day> daysForecastItems = new ArrayList<>();
        daysForecastItems = mSet.getWeather(0).getDaysForecast().getDays();

        // Example with celsius on: formatTemp gives CommonUtils.removeDecimal of the temperature
        // followed by "°".
        rv.setTextViewText(R.id.tv_weather_temp, formatTemp(current.getTemperature()));
        rv.setTextViewText(R.id.tv_weather_city, city.getCityName());
        // A day period of 2 or more selects the night icon set for the current weather code.
        rv.setImageViewResource(R.id.icon_weather, CommonUtils.getDayPeriod(current) >= 2 ? IconBackgroundUtil.getNightIcon(current.getWeatherIcon()) : IconBackgroundUtil.getDayIcon(current.getWeatherIcon()));
        rv.setTextViewText(R.id.tv_weather_type, current.getWeatherText());
        // Without forecast days the range view keeps its layout text; formatTempRange puts low
        // before high, so low L and high H give "L°-H°".
        if (!daysForecastItems.isEmpty()) {
            rv.setTextViewText(R.id.tv_weather_temp_day, formatTempRange(daysForecastItems.get(0).getHigh(), daysForecastItems.get(0).getLow()));
        }
        applyCardBackground(current, rv);

        // Icon.createWithBitmap needs Android 6.0; the 60 dp bitmap shows the formatted
        // temperature in the status bar, and on failure the resource icon stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Bitmap bitmap = BitmapUtils.createTextBitmap(CommonUtils.dpToPx(context, 60.0F),
                        formatTemp(current.getTemperature()));
                builder.setSmallIcon(Icon.createWithBitmap(bitmap));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads days 0 to 4 but only checks for emptiness, so one to four days throw
     * IndexOutOfBoundsException, which show() catches. The mon to fri view ids are columns 0 to 4,
     * and their labels come from each day's getWeek.
     */
    private void updateForecastViews(final WeatherSet mSet, final RemoteViews rv) {
        List<DaysForecast.Day> daysForecastItems = new ArrayList<>();
        daysForecastItems = mSet.getWeather(0).getDaysForecast().getDays();
        Current current = mSet.getWeather(0).getCurrent();

        if (daysForecastItems.size() != 0) {
            rv.setTextViewText(R.id.tv_week_mon, CommonUtils.localizeWeekday(context, daysForecastItems.get(0).getWeek()));
            rv.setTextViewText(R.id.tv_week_tue, CommonUtils.localizeWeekday(context, daysForecastItems.get(1).getWeek()));
            rv.setTextViewText(R.id.tv_week_wed, CommonUtils.localizeWeekday(context, daysForecastItems.get(2).getWeek()));
            rv.setTextViewText(R.id.tv_week_thu, CommonUtils.localizeWeekday(context, daysForecastItems.get(3).getWeek()));
            rv.setTextViewText(R.id.tv_week_fri, CommonUtils.localizeWeekday(context, daysForecastItems.get(4).getWeek()));

            // The first column's icon comes from current conditions, the others from forecast days
            // 1 to 4; every column picks day or night by the current period, not by its own day.
            rv.setImageViewResource(R.id.icon_week_mon, CommonUtils.getDayPeriod(current) >= 2 ? IconBackgroundUtil.getNightIcon(current.getWeatherIcon()) : IconBackgroundUtil.getDayIcon(current.getWeatherIcon()));
            rv.setImageViewResource(R.id.icon_week_tue, CommonUtils.getDayPeriod(current) >= 2 ? IconBackgroundUtil.getNightIcon(daysForecastItems.get(1).getIcon()) : IconBackgroundUtil.getDayIcon(daysForecastItems.get(1).getIcon()));
            rv.setImageViewResource(R.id.icon_week_wed, CommonUtils.getDayPeriod(current) >= 2 ? IconBackgroundUtil.getNightIcon(daysForecastItems.get(2).getIcon()) : IconBackgroundUtil.getDayIcon(daysForecastItems.get(2).getIcon()));
            rv.setImageViewResource(R.id.icon_week_thu, CommonUtils.getDayPeriod(current) >= 2 ? IconBackgroundUtil.getNightIcon(daysForecastItems.get(3).getIcon()) : IconBackgroundUtil.getDayIcon(daysForecastItems.get(3).getIcon()));
            rv.setImageViewResource(R.id.icon_week_fri, CommonUtils.getDayPeriod(current) >= 2 ? IconBackgroundUtil.getNightIcon(daysForecastItems.get(4).getIcon()) : IconBackgroundUtil.getDayIcon(daysForecastItems.get(4).getIcon()));

            rv.setTextViewText(R.id.tv_high_mon, formatTemp(daysForecastItems.get(0).getHigh()));
            rv.setTextViewText(R.id.tv_high_tue, formatTemp(daysForecastItems.get(1).getHigh()));
            rv.setTextViewText(R.id.tv_high_wed, formatTemp(daysForecastItems.get(2).getHigh()));
            rv.setTextViewText(R.id.tv_high_thu, formatTemp(daysForecastItems.get(3).getHigh()));
            rv.setTextViewText(R.id.tv_high_fri, formatTemp(daysForecastItems.get(4).getHigh()));

            rv.setTextViewText(R.id.tv_low_mon, formatTemp(daysForecastItems.get(0).getLow()));
            rv.setTextViewText(R.id.tv_low_tue, formatTemp(daysForecastItems.get(1).getLow()));
            rv.setTextViewText(R.id.tv_low_wed, formatTemp(daysForecastItems.get(2).getLow()));
            rv.setTextViewText(R.id.tv_low_thu, formatTemp(daysForecastItems.get(3).getLow()));
            rv.setTextViewText(R.id.tv_low_fri, formatTemp(daysForecastItems.get(4).getLow()));
            // Colours are applied after the text so the forecast rows follow the same day or night
            // scheme as the header.
            applyForecastColors(mSet.getWeather(0).getCurrent(), daysForecastItems, rv);
        }
    }


    /**
     * Styles only the header fields: night uses white text on bg_card_clear, day uses
     * color_status_bar on bg_card.
     */
    private void applyCardBackground(Current current, final RemoteViews rv) {
        int color;
        if (CommonUtils.getDayPeriod(current) >= 2) {
            //night
            color = context.getResources().getColor(R.color.white);
            rv.setImageViewResource(R.id.iv_background_top, R.drawable.bg_card_clear);
            rv.setTextColor(R.id.tv_weather_temp, color);
            rv.setTextColor(R.id.tv_weather_city, color);
            rv.setTextColor(R.id.tv_weather_type, color);
            rv.setTextColor(R.id.tv_weather_temp_day, color);

        } else {
            //day
            color = context.getResources().getColor(R.color.color_status_bar);
            rv.setImageViewResource(R.id.iv_background_top, R.drawable.bg_card);
            rv.setTextColor(R.id.tv_weather_temp, color);
            rv.setTextColor(R.id.tv_weather_city, color);
            rv.setTextColor(R.id.tv_weather_type, color);
            rv.setTextColor(R.id.tv_weather_temp_day, color);

        }

    }

    /**
     * Repeats the header background choice and colours the weekday, high and low rows, then picks
     * the divider colour resource for the period.
     */
    private void applyForecastColors(Current current, List<DaysForecast.Day> daysForecastItems, final RemoteViews rv) {
        int color;
        if (CommonUtils.getDayPeriod(current) >= 2) {
            //night
            color = context.getResources().getColor(R.color.white);
            rv.setImageViewResource(R.id.iv_background_top, R.drawable.bg_card_clear);
            rv.setTextColor(R.id.tv_week_mon, color);
            rv.setTextColor(R.id.tv_week_tue, color);
            rv.setTextColor(R.id.tv_week_wed, color);
            rv.setTextColor(R.id.tv_week_thu, color);
            rv.setTextColor(R.id.tv_week_fri, color);

            rv.setTextColor(R.id.tv_high_mon, color);
            rv.setTextColor(R.id.tv_high_tue, color);
            rv.setTextColor(R.id.tv_high_wed, color);
            rv.setTextColor(R.id.tv_high_thu, color);
            rv.setTextColor(R.id.tv_high_fri, color);

            rv.setTextColor(R.id.tv_low_mon, color);
            rv.setTextColor(R.id.tv_low_tue, color);
            rv.setTextColor(R.id.tv_low_wed, color);
            rv.setTextColor(R.id.tv_low_thu, color);
            rv.setTextColor(R.id.tv_low_fri, color);

            rv.setImageViewResource(R.id.tv_weather_line2, R.color.color_notification_resident_line_night);
        } else {
            //day
            color = context.getResources().getColor(R.color.color_status_bar);
            rv.setImageViewResource(R.id.iv_background_top, R.drawable.bg_card);
            rv.setTextColor(R.id.tv_week_mon, color);
            rv.setTextColor(R.id.tv_week_tue, color);
            rv.setTextColor(R.id.tv_week_wed, color);
            rv.setTextColor(R.id.tv_week_thu, color);
            rv.setTextColor(R.id.tv_week_fri, color);
            rv.setTextColor(R.id.tv_high_mon, color);
            rv.setTextColor(R.id.tv_high_tue, color);
            rv.setTextColor(R.id.tv_high_wed, color);
            rv.setTextColor(R.id.tv_high_thu, color);
            rv.setTextColor(R.id.tv_high_fri, color);

            rv.setTextColor(R.id.tv_low_mon, color);
            rv.setTextColor(R.id.tv_low_tue, color);
            rv.setTextColor(R.id.tv_low_wed, color);
            rv.setTextColor(R.id.tv_low_thu, color);
            rv.setTextColor(R.id.tv_low_fri, color);

            rv.setImageViewResource(R.id.tv_weather_line2, R.color.color_notification_resident_line);
        }
    }


    private String formatTempRange(String max, String min) {
        // Low comes first; for Fahrenheit each value goes through CommonUtils.toFahrenheit.
        return celsius ? CommonUtils.removeDecimal(min) + "°-" + CommonUtils.removeDecimal(max) + "°" :
                CommonUtils.toFahrenheit(min) + "°-" + CommonUtils.toFahrenheit(max) + "°";
    }

    private String formatTemp(String temp) {
        return celsius ? CommonUtils.removeDecimal(temp) + "°" : CommonUtils.toFahrenheit(temp) + "°";
    }

}
