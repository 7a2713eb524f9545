package com.norroro.weather.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.bravatro.Utils.SharePreferenceUtils;
import com.norroro.weather.R;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.notification.WeatherResidentNotification;
import com.norroro.weather.provider.WeatherDataBaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private WeatherTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport("com.norroro.weather.action.WEATHER_BROADCAST");
        StartTestSupport.resetSingletons(support.app);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void refreshUpdatesTheResidentNotificationWithTheStubsTemperature() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(support.app).edit()
                .putBoolean("setting_notification_resident", true).commit();
        support.saveCity("264885", "Oslo");
        NotificationManager manager = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent refresh = new Intent(support.app, UpdateService.class).setAction("android.intent.action.REFRESH_WIDGET_VIEW");
        UpdateService service = Robolectric.buildService(UpdateService.class, refresh).create().startCommand(0, 1).get();

        assertTrue(support.await(() -> shadowOf(manager).getNotification(1011) != null, 20000));
        assertTrue(support.await(() -> shadowOf(service).isStoppedBySelf(), 5000));
        StartTestSupport.awaitRefresh(support, 1);
        Notification resident = shadowOf(manager).getNotification(1011);
        assertEquals(StartTestSupport.storedTemperature(support.app, 0) + "°",
                StartTestSupport.text(resident.contentView, support.app, R.id.tv_weather_temp));
        assertEquals("Oslo", StartTestSupport.text(resident.contentView, support.app, R.id.tv_weather_city));
    }

    @Test
    public void residentNotificationIsPostedForACityWithoutForecastDays() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(support.app).edit()
                .putBoolean("setting_notification_resident", true).commit();
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo");
        NotificationManager manager = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
        support.app.getContentResolver().delete(WeatherDataBaseUtils.TableForecast.contentUri, null, null);
        manager.cancelAll();

        WeatherResidentNotification.getInstance().show();
        Notification resident = shadowOf(manager).getNotification(1011);
        assertEquals("Oslo", StartTestSupport.text(resident.contentView, support.app, R.id.tv_weather_city));
    }

    @Test
    public void refreshRunsAtOnceWhenDueElseWhenTheFrequencyHasPassed() throws Exception {
        // frequency level 0: every hour
        PreferenceManager.getDefaultSharedPreferences(support.app).edit()
                .putString("settings_update_frequency", "0").commit();
        JobScheduler scheduler = (JobScheduler) support.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        SharePreferenceUtils.getInstance().putCityLong(support.app, "key_last_record_time",
                System.currentTimeMillis() - 2 * 3600000L);
        start();
        assertEquals(0, job(scheduler).getMinLatencyMillis());

        SharePreferenceUtils.getInstance().putCityLong(support.app, "key_last_record_time",
                System.currentTimeMillis() - 600000L);
        start();
        long latency = job(scheduler).getMinLatencyMillis();
        assertTrue("latency " + latency, latency > 2900000L && latency <= 3000000L);
    }

    @Test
    public void alertDetailOpensTheLinkAndClearsTheAlert() throws Exception {
        NotificationManager manager = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(264885, new Notification.Builder(support.app, "weather_channel_01")
                .setSmallIcon(R.drawable.status_bar_icon).build());
        Intent click = new Intent(support.app, UpdateService.class).setAction("tctweather.action.click.notification")
                .setData(android.net.Uri.parse("http://127.0.0.1/alerts/264885")).putExtra("cancleCity", "264885");
        UpdateService service = Robolectric.buildService(UpdateService.class, click).create().startCommand(0, 1).get();
        assertTrue(support.await(() -> shadowOf(service).isStoppedBySelf(), 5000));

        Intent view = shadowOf(support.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/alerts/264885", view.getDataString());
        assertEquals(null, shadowOf(manager).getNotification(264885));
    }

    /** Starts the service with no action and waits for its worker to finish. */
    private void start() throws Exception {
        UpdateService service = Robolectric.buildService(UpdateService.class,
                new Intent(support.app, UpdateService.class)).create().startCommand(0, 1).get();
        assertTrue(support.await(() -> shadowOf(service).isStoppedBySelf(), 5000));
    }

    private static JobInfo job(JobScheduler scheduler) {
        JobInfo job = scheduler.getPendingJob(1);
        assertEquals(UpdateScheduler.class.getName(), job.getService().getClassName());
        return job;
    }
}
