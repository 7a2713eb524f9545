package com.norroro.weather.data;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.bravatro.Utils.SharePreferenceUtils;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.WeatherSet;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private static final String WEATHER = "com.norroro.weather.action.WEATHER_BROADCAST";
    private static final String CITY = "android.intent.action.CITY_BROADCAST";

    private WeatherTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport(WEATHER, CITY);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void refreshWritesRowsForEachCityAndBroadcastsWeather() throws Exception {
        support.saveCity("264885", "Oslo");
        support.saveCity("178087", "Berlin");

        DataManager.getInstance().updateAllWeatherAsync(true);

        assertTrue(support.await(() -> support.broadcast(WEATHER, "weather") != null
                && support.rows(WeatherDataBaseUtils.TableHourly.contentUri) == 48, 20000));
        assertTrue(support.broadcast(WEATHER, "weather").getBooleanExtra("weather", false));
        assertEquals(2, support.rows(WeatherDataBaseUtils.TableCurrent.contentUri));
        assertEquals(10, support.rows(WeatherDataBaseUtils.TableForecast.contentUri));
        WeatherSet set = new WeatherSet();
        assertTrue(set.loadFromDatabase(support.app));
        assertTrue(set.loadWeatherAt(support.app, 1));
        assertNotNull(set.getWeather(1).getCurrent().getTemperature());
        assertEquals(5, set.getWeather(1).getDaysForecast().getDayCount());
    }

    @Test
    public void refreshReportsAFailedRequest() throws Exception {
        support.saveCity("264885", "Oslo");
        support.api.failFor("264885", 500);

        DataManager.getInstance().updateAllWeatherAsync(true);

        assertTrue(support.await(() -> support.broadcast(WEATHER, "connect_faild") != null, 20000));
        assertEquals(0, support.rows(WeatherDataBaseUtils.TableCurrent.contentUri));
    }

    @Test
    public void scheduledRefreshOnMobileDataWithoutAnAutoLocatedCityLeavesTheNextRefreshFree() throws Exception {
        StartTestSupport.resetSingletons(support.app);
        support.saveCity("264885", "Oslo");
        SharePreferenceUtils.getInstance().putCityLong(support.app, "key_last_record_time", 0L);

        // the host's network is mobile data: only auto-located cities are refreshed, here none
        DataManager.getInstance().dispatchAutoUpdate2();
        assertTrue(support.await(() -> !UpdateStatus.updateStarted, 5000));

        DataManager.getInstance().updateAllWeatherAsync(true);
        assertTrue(support.await(() -> support.broadcast(WEATHER, "weather") != null, 20000));
    }

    @Test
    public void searchFindsCityByNameOrPostalCodeOrReportsNone() throws Exception {
        DataManager.getInstance().updateCityWeather("Osl", "en");
        assertTrue(support.await(() -> support.broadcast(CITY, "city") != null, 10000));
        assertTrue(support.broadcast(CITY, "city").getBooleanExtra("city", false));
        City found = DataManager.getInstance().cities.get(0);
        assertEquals("264885", found.getLocationKey());
        assertEquals("Oslo", found.getCityName());
        assertEquals("Norway", found.getCountry());

        support.broadcasts.clear();
        DataManager.getInstance().updateCityWeather("10001", "en");
        assertTrue(support.await(() -> support.broadcast(CITY, "city") != null, 10000));
        assertTrue(support.broadcast(CITY, "city").getBooleanExtra("city", false));
        assertEquals("349727", DataManager.getInstance().cities.get(0).getLocationKey());

        support.broadcasts.clear();
        DataManager.getInstance().updateCityWeather("Atlantis", "en");
        assertTrue(support.await(() -> support.broadcast(CITY, "city") != null, 10000));
        assertFalse(support.broadcast(CITY, "city").getBooleanExtra("city", true));
    }

    @Test
    public void locationFixBecomesTheAutoLocatedCity() throws Exception {
        Context app = support.app;
        shadowOf(support.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        DataManager.getInstance().startMIELocate2();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(59.95);
        fix.setLongitude(10.75);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        WeatherSet set = new WeatherSet();
        // The fix is delivered once the location request is registered.
        assertTrue(support.await(() -> {
            shadowOf(manager).simulateLocation(fix);
            return set.loadFromDatabase(app) && !set.isEmpty()
                    && support.rows(WeatherDataBaseUtils.TableCurrent.contentUri) == 1;
        }, 20000));
        City city = set.getCity(0);
        assertEquals("264885", city.getLocationKey());
        assertTrue(city.isAutoLocate());
    }
}
