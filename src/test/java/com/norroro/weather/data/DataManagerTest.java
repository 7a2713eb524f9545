package com.norroro.weather.data;

import com.bravatro.Utils.SharePreferenceUtils;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.provider.WeatherDataBaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    public void searchByALocationKeyFindsThatCity() throws Exception {
        DataManager.getInstance().updateCityWeather("10001", "en");
        assertTrue(support.await(() -> support.broadcast(CITY, "city") != null, 10000));
        assertTrue(support.broadcast(CITY, "city").getBooleanExtra("city", false));
        assertEquals("349727", DataManager.getInstance().cities.get(0).getLocationKey());
    }
}
