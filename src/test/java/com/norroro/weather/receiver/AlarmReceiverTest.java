package com.norroro.weather.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norroro.weather.Helper.ForcastHelper;
import com.norroro.weather.R;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.config.SettingConfig;
import com.norroro.weather.pop.ForcastPopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private WeatherTestSupport support;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport("com.norroro.weather.action.WEATHER_BROADCAST");
        StartTestSupport.resetSingletons(support.app);
        alarms = (AlarmManager) support.app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
        SettingConfig.getInstance().saveBoolean(support.app, "key_switch_settings_forcast_master", true);
        SettingConfig.getInstance().saveString(support.app, "key_settings_forcast_moningtime", "07:30");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void morningAlarmAlternatesTheNotificationAndThePopup() throws Exception {
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo");
        ForcastHelper.getInstance().scheduleAlarms(support.app);

        ShadowAlarmManager.ScheduledAlarm morning = alarm(111);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(morning.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        fire(morning);
        Notification forecast = shadowOf(notifications).getNotification(1000);
        assertNotNull(forecast);
        assertEquals("Oslo", StartTestSupport.text(forecast.contentView, support.app, R.id.tv_city_name));
        assertEquals("Today", StartTestSupport.text(forecast.contentView, support.app, R.id.tv_whichday));
        assertNull(shadowOf(support.app).getNextStartedActivity());

        notifications.cancelAll();
        fire(alarm(111));
        Intent popup = shadowOf(support.app).getNextStartedActivity();
        assertEquals(ForcastPopActivity.class.getName(), popup.getComponent().getClassName());
        assertTrue(popup.getBooleanExtra("isMorning", false));
        ForcastPopActivity pop = Robolectric.buildActivity(ForcastPopActivity.class, popup).setup().get();
        assertEquals("Oslo", ((TextView) pop.findViewById(R.id.tv_forcast_city)).getText().toString());
        assertEquals("Today", ((TextView) pop.findViewById(R.id.tv_forcast_day)).getText().toString());
        assertNull(shadowOf(notifications).getNotification(1000));
    }

    @Test
    public void anAlarmWithoutItsTimeExtraIsTakenForTheNightOne() throws Exception {
        new AlarmReceiver().onReceive(support.app, new Intent(support.app, AlarmReceiver.class));
        assertNotNull(alarm(112));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (operation != null && shadowOf(operation).getRequestCode() == requestCode
                    && AlarmReceiver.class.getName().equals(shadowOf(operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
