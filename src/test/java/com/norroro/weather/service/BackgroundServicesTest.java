package com.norroro.weather.service;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.bravatro.Utils.SharePreferenceUtils;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.provider.WeatherDataBaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ResidentService and the periodic refresh job, each from its own entry. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    private static final String WEATHER = "com.norroro.weather.action.WEATHER_BROADCAST";

    private WeatherTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport(WEATHER);
        StartTestSupport.resetSingletons(support.app);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void residentServiceRunsInTheForegroundAndForwardsTheWeatherBroadcast() {
        // the application starts it
        assertNotNull(started(ResidentService.class));
        ResidentService service = Robolectric.buildService(ResidentService.class).create().get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground);
        assertEquals("weather_channel_98", foreground.getChannelId());
        assertNotNull(started(UpdateService.class));

        support.app.sendBroadcast(new Intent(WEATHER).putExtra("weather", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("weatherbroadcast", started(UpdateService.class).getAction());
    }

    /** The next start of that service; the lock library's start runs others beside it. */
    private Intent started(Class<?> service) {
        Intent started;
        do {
            started = shadowOf(support.app).getNextStartedService();
        } while (started != null && !service.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    @Test
    public void scheduledJobRefreshesTheCitiesOnceTheFrequencyHasPassed() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) support.app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PreferenceManager.getDefaultSharedPreferences(support.app).edit()
                .putString("settings_update_frequency", "0").commit();
        support.saveCity("264885", "Oslo");
        SharePreferenceUtils.getInstance().putCityLong(support.app, "key_last_record_time",
                System.currentTimeMillis() - 2 * 3600000L);

        UpdateScheduler scheduler = Robolectric.buildService(UpdateScheduler.class).create().get();
        scheduler.onStartJob(null);

        assertTrue(support.await(() -> support.broadcast(WEATHER, "weather") != null
                && support.rows(WeatherDataBaseUtils.TableCurrent.contentUri) == 1, 20000));
    }
}
