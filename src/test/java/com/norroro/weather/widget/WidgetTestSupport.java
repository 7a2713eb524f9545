package com.norroro.weather.widget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravatro.Utils.SharePreferenceUtils;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.widget.NewWidget.NewWeatherWidget2x2;
import com.norroro.widget.WeatherWidget;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: stores cities with weather through the app's own beans, and drives widget
 * providers the way the launcher does, reading back what they drew.
 */
public final class WidgetTestSupport {

    private WidgetTestSupport() {
    }

    public static Context context() {
        // The widget update tasks run at once, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Singletons that keep an editor or a context of the previous test's application.
        clearStatic(SharePreferenceUtils.class, "instance");
        clearStatic(LockWeatherWidget.class, "instance");
        // The providers keep the city shown in statics, which outlive one test.
        WeatherTctWidget.lastCityKey = null;
        WeatherTctWidget.lastCityMode = 0;
        WeatherTimeWidget.selectedCity = null;
        WeatherTimeWidget.selectedCityIndex = 0;
        MiniWeatherWidget.cityName = null;
        MiniWeatherWidget.cityIndex = 0;
        WeatherWidget.cachedCityName = null;
        WeatherWidget.cachedCityIndex = 0;
        NewWeatherWidget2x2.savedLocation = null;
        NewWeatherWidget2x2.savedStatus = 0;
        return RuntimeEnvironment.getApplication();
    }

    private static void clearStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a city with current weather and five forecast days; temperatures are Celsius. */
    public static void storeCity(Context context, String key, String name, String temp) {
        City city = new City(key);
        city.setCityName(name);
        city.save(context);
        Weather weather = new Weather(city);
        Current current = weather.getCurrent();
        current.setTemperature(temp);
        current.setLowTemp("10.0");
        current.setHighTemp("25.0");
        current.setWeatherText("Sunny " + name);
        current.setWeatherIcon("1");
        current.setIsDayTime(1);
        DaysForecast days = weather.getDaysForecast();
        String[] weeks = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};
        for (int i = 0; i < 5; i++) {
            DaysForecast.Day day = days.new Day();
            day.setDayNum("" + (i + 1));
            day.setWeek(weeks[i]);
            day.setDate("12/" + (15 + i));
            day.setHigh("2" + i + ".0");
            day.setLow("1" + i + ".0");
            day.setIcon("1");
            days.addDay(day);
        }
        current.save(context);
        days.save(context);
    }

    /** Two stored cities: Oslo at 21 °C first, then Lima at 30 °C. */
    public static void storeTwoCities(Context context) {
        storeCity(context, "101", "Oslo", "21.0");
        storeCity(context, "202", "Lima", "30.0");
    }

    public static ShadowAppWidgetManager widgets(Context context) {
        return shadowOf(AppWidgetManager.getInstance(context));
    }

    /** Delivers a broadcast to the provider, as the system does, and lets posted work run. */
    public static void send(Context context, AppWidgetProvider provider, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("weather", true);
        provider.onReceive(context, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Context context, int widgetId, int viewId) {
        View view = widgets(context).getViewFor(widgetId);
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }
}
