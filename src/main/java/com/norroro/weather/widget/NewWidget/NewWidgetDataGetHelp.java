/*
 * Static helpers that write weather values, clock formats and click targets onto a RemoteViews
 * object by view id. None keeps state: each call reads what it needs from the weather object, the
 * weather SharedPreferences and the customization values, then sets the view at once. The unit
 * rule, a stored unit flag whose default comes from the customized default unit name, is repeated
 * in getTemperatureText, setTemperature and isFahrenheit.
 */
package com.norroro.weather.widget.NewWidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.norroro.weather.R;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.IconBackgroundUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewWidgetDataGetHelp {

    /**
     * Any locale tag containing id gets dot-separated 24 and 12 hour patterns; other locales only
     * get a styled 12 hour pattern and keep the view's 24 hour one.
     */
    public static void setTimeFormat(RemoteViews views, int id, Context context) {
        String language = Locale.getDefault().getLanguage();
        String selectCountry = Locale.getDefault().getCountry().toLowerCase();
        String mCurrentCountry = language + "-" + selectCountry;
        if (mCurrentCountry.contains("id")) {
            views.setCharSequence(id, "setFormat24Hour", "kk.mm");
            views.setCharSequence(id, "setFormat12Hour", CommonUtils.buildStyledTime("h.mm aa",(int) context.getResources().getDimension(R.dimen.tct_widget_am_size_time),context));
        } else {
            views.setCharSequence(id, "setFormat12Hour", CommonUtils.buildStyledTime(null,(int) context.getResources().getDimension(R.dimen.tct_widget_am_size_time),context));
        }
    }

    /**
     * Returns an empty string for null weather; otherwise it returns the same low-high text that
     * setTemperature writes.
     */
    public static String getTemperatureText(Weather weather, Context context) {
        String temperatureTextString;
        if (weather == null) {
            return "";
        }
        boolean isFahrenheit;
        SharedPreferences unitSettings = context.getSharedPreferences("weather", 0);
        String defTempUnit = CustomizeUtils.stripQuotes(
                CustomizeUtils.getIsdmString(context, "def_weather_unit_name"));
        if ("isUnitF".equals(defTempUnit)) {
            isFahrenheit = unitSettings.getBoolean("unit", false);
        } else {
            isFahrenheit = unitSettings.getBoolean("unit", true);
        }

        if (isFahrenheit) {
            temperatureTextString = CommonUtils.removeDecimal(weather.getCurrent().getLowTemp())
                    + "\u00B0- "
                    + CommonUtils.removeDecimal(weather.getCurrent().getHighTemp()) + "\u00B0";
        } else {
            temperatureTextString = CommonUtils.toFahrenheit(weather.getCurrent().getLowTemp())
                    + "\u00B0- "
                    + CommonUtils.toFahrenheit(weather.getCurrent().getHighTemp()) + "\u00B0";
        }

        return temperatureTextString;
    }

    /**
     * Does nothing for null weather, so the view keeps its previous text.
     */
    public static void setTemperature(Weather weather, Context context, RemoteViews views,int temperature) {
        if (weather == null) {
            return;
        }
        boolean isFahrenheit;
        SharedPreferences unitSettings = context.getSharedPreferences("weather", 0);
        String defTempUnit = CustomizeUtils.stripQuotes(
                CustomizeUtils.getIsdmString(context, "def_weather_unit_name"));
        if ("isUnitF".equals(defTempUnit)) {
            isFahrenheit = unitSettings.getBoolean("unit", false);
        } else {
            isFahrenheit = unitSettings.getBoolean("unit", true);
        }

        if (isFahrenheit) {
            views.setTextViewText(temperature,CommonUtils.removeDecimal(weather.getCurrent().getLowTemp())
                    + "\u00B0- "
                    + CommonUtils.removeDecimal(weather.getCurrent().getHighTemp()) + "\u00B0");
        } else {
            views.setTextViewText(temperature,CommonUtils.toFahrenheit(weather.getCurrent().getLowTemp())
                    + "\u00B0- "
                    + CommonUtils.toFahrenheit(weather.getCurrent().getHighTemp()) + "\u00B0");
        }
    }

    /**
     * -1 marks missing weather and is not a resource id, so callers must check for it before use.
     */
    public static int getIconResource(Weather weather) {
        if (weather == null) {
            return -1;
        }
        return IconBackgroundUtil.getForecastIcon(weather.getCurrent().getWeatherIcon());
    }

    public static void setIcon(Weather weather, RemoteViews views,int icon) {
        if (weather != null) {
            views.setImageViewResource(icon, IconBackgroundUtil.getForecastIcon(weather.getCurrent().getWeatherIcon()));
        }
    }

    /**
     * weather and its update time must be present: the time string is parsed as epoch
     * milliseconds, and Long.parseLong throws on null or non-numeric text.
     */
    public static void setUpdateTime(Context context, Weather weather, RemoteViews views,int text) {
        String updateTime;
        boolean customizeon = CustomizeUtils.getIsdmBoolean(context, "def_weather_system_time_format");
        String systemTimeFormatForDate = Settings.System.getString(context.getContentResolver(),
                Settings.System.DATE_FORMAT);

        // Falls back to a built-in pattern when customization is off or the system date format is
        // unset: dd.MM.yyyy when usesAlruTimeFormat holds, otherwise the locale's best pattern for
        // day and full month name.
        if (!customizeon || systemTimeFormatForDate == null || "".equals(systemTimeFormatForDate)) {
            if (CustomizeUtils.usesAlruTimeFormat(context)) {
                systemTimeFormatForDate = "dd.MM.yyyy";
            } else {
                systemTimeFormatForDate = DateFormat.getBestDateTimePattern(
                        Locale.getDefault(), "d MMMM");
            }
        } else {
            if (CustomizeUtils.usesAlruTimeFormat(context)) {
                // The system pattern is passed through maskNonAlpha only in the alru format case.
                systemTimeFormatForDate = CommonUtils.maskNonAlpha(systemTimeFormatForDate);
            }
        }

        long updateMillis = Long.parseLong(weather.getCity().getUpdateTime());
        // The result of is12HourFormat picks the suffix: true appends HH:mm and false appends
        // hh:mm:a. For example, dd.MM.yyyy with true becomes dd.MM.yyyy HH:mm.
        boolean systemTimeFormat = CommonUtils.is12HourFormat(context);
        if (systemTimeFormat) {
            systemTimeFormatForDate = systemTimeFormatForDate + " HH:mm";
        } else {
            systemTimeFormatForDate = systemTimeFormatForDate + " hh:mm:a";
        }
        // SimpleDateFormat uses the default locale and time zone, and a malformed pattern throws
        // IllegalArgumentException here.
        SimpleDateFormat timeFormat = new SimpleDateFormat(systemTimeFormatForDate);
        String weatherUpdate = timeFormat.format(new Date(updateMillis));
        String updatedTime = context.getResources().getString(R.string.updated);
        updateTime = updatedTime + " " + weatherUpdate;

        views.setTextViewText(text, updateTime);
    }

    /**
     * weather must be non-null, since there is no check here.
     */
    public static void setLocation(RemoteViews views, Weather weather,int location) {
        views.setTextViewText(location, weather.getCity().getCityName());
    }

    /**
     * removeAllViews before addView keeps exactly one child in the container, so repeated calls
     * swap layouts instead of stacking them; showResponseRefresh does the same with the other
     * layout.
     */
    public static RemoteViews replaceWithRefreshLayout(Context context, RemoteViews views,int refreshIcon) {
        RemoteViews subView = new RemoteViews(context.getPackageName(), R.layout.tct_widget_refresh_layout);
        views.removeAllViews(refreshIcon);
        views.addView(refreshIcon, subView);
        return views;
    }

    public static void showResponseRefresh(Context context, RemoteViews views, int refreshIcon) {
        RemoteViews subView = new RemoteViews(context.getPackageName(), R.layout.tct_widget_response_refresh);
        views.removeAllViews(refreshIcon);
        views.addView(refreshIcon, subView);
    }

    public static boolean isFahrenheit(Context context) {
        boolean isFahrenheit;
        SharedPreferences unitSettings = context.getSharedPreferences("weather", 0);
        String defTempUnit = CustomizeUtils.stripQuotes(
                CustomizeUtils.getIsdmString(context, "def_weather_unit_name"));
        if ("isUnitF".equals(defTempUnit)) {
            isFahrenheit = unitSettings.getBoolean("unit", false);
        } else {
            isFahrenheit = unitSettings.getBoolean("unit", true);
        }
        return isFahrenheit;
    }

    /**
     * Request code 0 with no flags: intents that differ only in extras share one PendingIntent,
     * while a different action gives a separate one.
     */
    public static void setBroadcastClick(Context context,String action,RemoteViews views,int widgetViewId) {
        Intent responseIntent = new Intent(action);
        responseIntent.setPackage(context.getPackageName());
        PendingIntent responsePending = PendingIntent.getBroadcast(context, 0, responseIntent, 0);
        views.setOnClickPendingIntent(widgetViewId, responsePending);
    }
}
