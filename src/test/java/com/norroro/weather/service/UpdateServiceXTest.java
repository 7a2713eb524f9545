package com.norroro.weather.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bravatro.Utils.SharePreferenceUtils;
import com.norroro.weather.MainActivity;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.receiver.AlarmReceiver;
import com.norroro.weather.receiver.BuryPointAlarmReceiver;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.wallpaper.LockViewMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The receivers and alarms that WeatherApplication registers through UpdateServiceX at start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceXTest {
    private static final String MINI = "com.norroro.weather.action.MINIWIDGET_UPDATE_TIME";

    private WeatherTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport(MINI, "com.norroro.weather.action.WEATHER_BROADCAST");
        StartTestSupport.resetSingletons(support.app);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void startSchedulesTheForecastAndTheDailyReportAlarms() {
        AlarmManager alarms = (AlarmManager) support.app.getSystemService(Context.ALARM_SERVICE);
        boolean morning = false;
        boolean daily = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            String receiver = shadowOf(operation).getSavedIntent().getComponent().getClassName();
            morning |= AlarmReceiver.class.getName().equals(receiver) && shadowOf(operation).getRequestCode() == 111;
            daily |= BuryPointAlarmReceiver.class.getName().equals(receiver) && alarm.interval == AlarmManager.INTERVAL_DAY;
        }
        assertTrue(morning);
        assertTrue(daily);
    }

    @Test
    public void timeTickRefreshesTheWidgetClockAndConnectivityReschedulesTheRefresh() throws Exception {
        support.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(support.await(() -> support.broadcast(MINI, null) != null, 2000));

        PreferenceManager.getDefaultSharedPreferences(support.app).edit()
                .putString("settings_update_frequency", "0").commit();
        SharePreferenceUtils.getInstance().putCityLong(support.app, "key_last_record_time",
                System.currentTimeMillis() - 2 * 3600000L);
        support.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler scheduler = (JobScheduler) support.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(0, scheduler.getPendingJob(1).getMinLatencyMillis());
    }

    @Test
    public void lockScreenSwitchPostsTheWeatherViewWhoseUnlockOpensTheCity() throws Exception {
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo");
        // what the lock screen's bus hands to the lock view
        final AtomicReference<LockViewMsg> posted = new AtomicReference<>();
        Subscriber<LockViewMsg> lockView = posted::set;
        EventbusCenter.getInstance().register(LockViewMsg.class, lockView);
        support.app.sendBroadcast(new Intent("com.ralsadex.joylockscreen.action.SWITCH_CHANGE").putExtra("switchState", true));
        shadowOf(Looper.getMainLooper()).idle();
        EventbusCenter.getInstance().unregister(LockViewMsg.class, lockView);

        LockViewMsg message = posted.get();
        assertNotNull(message.view);
        message.callback.onUnlock();
        Intent open = shadowOf(support.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("264885", open.getStringExtra("newCityKey"));
        assertTrue(open.getBooleanExtra("fromlockscreen", false));
    }
}
