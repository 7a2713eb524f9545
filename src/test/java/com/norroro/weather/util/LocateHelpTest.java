package com.norroro.weather.util;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocateHelpTest {
    private static final String WEATHER = "com.norroro.weather.action.WEATHER_BROADCAST";

    private WeatherTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport(WEATHER);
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
}
