package com.norroro.weather.util;

import android.content.Intent;
import android.net.Uri;

import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.bean.City;
import com.norroro.weather.provider.WeatherDataBaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocateHelpTest {
    private static final String WEATHER = "com.norroro.weather.action.WEATHER_BROADCAST";
    private static final String DELETE = "com.norroro.weather.DELETE_CITY";

    private WeatherTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport(WEATHER, DELETE);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static Uri byKey(Uri table, String key) {
        return Uri.withAppendedPath(table, key);
    }

    private static City city(String key, String name) {
        City city = new City(key);
        city.setCityName(name);
        return city;
    }

    @Test
    public void addSavesTheCityWithItsWeather() throws Exception {
        City berlin = city("178087", "Berlin");
        LocateHelp.getInstance().saveCity(berlin, false);

        assertTrue(support.await(() -> support.broadcast(WEATHER, "weather") != null, 20000));
        Intent weather = support.broadcast(WEATHER, "weather");
        assertEquals("178087", weather.getStringExtra("location_key"));
        assertEquals(1, weather.getIntExtra("city_count", 0));
        assertTrue(berlin.exists(support.app));
        assertEquals(1, support.rows(byKey(WeatherDataBaseUtils.TableCurrent.contentUri, "178087")));
        assertEquals(5, support.rows(byKey(WeatherDataBaseUtils.TableForecast.contentUri, "178087")));
        assertEquals(24, support.rows(byKey(WeatherDataBaseUtils.TableHourly.contentUri, "178087")));
    }

    @Test
    public void defaultCitySearchAddsTokyo() throws Exception {
        LocateHelp.getInstance().findCity2("Tokyo");

        assertTrue(support.await(() -> support.broadcast(WEATHER, "weather") != null, 20000));
        assertTrue(city("226396", "Tokyo").exists(support.app));
        assertEquals(1, support.rows(byKey(WeatherDataBaseUtils.TableCurrent.contentUri, "226396")));
    }

    @Test
    public void addOfACityTheServerDoesNotKnowIsUndone() throws Exception {
        City unknown = city("999999", "Nowhere");
        LocateHelp.getInstance().saveCity(unknown, false);

        assertTrue(support.await(() -> support.broadcast(WEATHER, "connect_timeout") != null, 20000));
        assertFalse(unknown.exists(support.app));
        assertEquals(0, support.rows(WeatherDataBaseUtils.TableCurrent.contentUri));
    }

    @Test
    public void deleteRemovesTheCityAndTellsTheApp() throws Exception {
        City oslo = support.saveCity("264885", "Oslo");
        assertTrue(oslo.exists(support.app));

        LocateHelp.getInstance().deleteCity(oslo);

        assertTrue(support.await(() -> support.broadcast(DELETE, null) != null, 5000));
        assertNotNull(support.broadcast(DELETE, null));
        assertFalse(oslo.exists(support.app));
        assertEquals(0, support.rows(WeatherDataBaseUtils.TableCity.contentUri));
    }
}
