package com.norroro.weather;

import android.app.Application;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.data.DataManager;
import com.norroro.weather.data.UpdateStatus;
import com.norroro.weather.provider.WeatherDataBaseUtils;
import com.norroro.weather.service.UpdateServiceX;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/**
 * The start's tests: the notification and receiver singletons built for this test's application,
 * and cities with weather from the stub server.
 */
public final class StartTestSupport {
    private StartTestSupport() {
    }

    /** The singletons keep the application of the test that built them. */
    public static void resetSingletons(Application app) throws Exception {
        set("com.norroro.weather.notification.WeatherResidentNotification$Holder", "instance",
                newInstance("com.norroro.weather.notification.WeatherResidentNotification"));
        set("com.norroro.weather.notification.WeatherNotification$Holder", "instance",
                newInstance("com.norroro.weather.notification.WeatherNotification"));
        set("com.norroro.weather.notification.TReportNotification$Holder", "instance",
                newInstance("com.norroro.weather.notification.TReportNotification"));
        set("com.norroro.weather.notification.WeatherForcastNotification", "instance", null);
        set("com.norroro.weather.data.DataManager", "jobScheduler", null);
        // both cache an editor of the first application's preferences
        set("com.bravatro.Utils.SharePreferenceUtils", "instance", null);
        set("com.ralsalia.spacebase.utils.SharePreferenceUtils", "instance", null);
        Field appContext = UpdateServiceX.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(UpdateServiceX.getInstance(), app);
    }

    /** Saves the cities and refreshes them from the stub server. */
    public static void citiesWithWeather(WeatherTestSupport support, String... keysAndNames) throws Exception {
        for (int i = 0; i < keysAndNames.length; i += 2) {
            support.saveCity(keysAndNames[i], keysAndNames[i + 1]);
        }
        DataManager.getInstance().updateAllWeatherAsync(true);
        awaitRefresh(support, keysAndNames.length / 2);
    }

    /** Waits for every part of a refresh of count cities, so that none lands in a later test. */
    public static void awaitRefresh(WeatherTestSupport support, int count) throws Exception {
        assertTrue(support.await(() -> support.broadcast("com.norroro.weather.action.WEATHER_BROADCAST", "weather") != null
                && support.rows(WeatherDataBaseUtils.TableForecast.contentUri) == 5 * count
                && support.rows(WeatherDataBaseUtils.TableCurrent.contentUri) == count
                && support.rows(WeatherDataBaseUtils.TableHourly.contentUri) == 24 * count
                && !UpdateStatus.updateStarted, 20000));
    }

    /** The stored current temperature of a city, as the page shows it. */
    public static String storedTemperature(Application app, int index) {
        WeatherSet set = new WeatherSet();
        assertTrue(set.loadFromDatabase(app) && set.loadWeatherAt(app, index));
        return String.valueOf((int) Float.parseFloat(set.getWeather(index).getCurrent().getTemperature()));
    }

    public static String text(RemoteViews views, Application app, int id) {
        View root = views.apply(app, null);
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Object newInstance(String name) throws Exception {
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    private static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
