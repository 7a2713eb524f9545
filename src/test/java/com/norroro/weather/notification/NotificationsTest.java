package com.norroro.weather.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.bean.Alerts;
import com.norroro.weather.bean.City;
import com.norroro.weather.internet.ACCUResponseUtil;
import com.norroro.weather.pop.WeatherAlertPopActivity;
import com.norroro.weather.service.UpdateService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private WeatherTestSupport support;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport("com.norroro.weather.action.WEATHER_BROADCAST");
        StartTestSupport.resetSingletons(support.app);
        manager = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void alertShowsItsTextCityAndLinkAndPopsUpWhileTheAppIsAway() throws Exception {
        Alerts alerts = new ACCUResponseUtil().parseAlerts("264885", new JSONArray("[{\"CountryCode\":\"NO\","
                + "\"AlertID\":4711,\"Description\":{\"Localized\":\"Thunderstorm warning\"},"
                + "\"Color\":{\"Hex\":\"#FFA500\"},\"MobileLink\":\"http://127.0.0.1/alerts/264885\","
                + "\"Area\":[{\"Text\":\"Oslo\",\"StartTime\":\"2026-12-16T09:00:00+01:00\"}]}]"));
        alerts.setLocationKey2("Oslo");
        com.ralsalia.spacebase.utils.CommonUtils.enabled = false;
        MainActivity.forceAlertNotification = true;
        shadowOf(support.app).clearNextStartedActivities();

        WeatherNotification.getInstance().setAlerts(alerts);
        WeatherNotification.getInstance().show();

        Notification alert = shadowOf(manager).getNotification(264885);
        assertEquals("Thunderstorm warning", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Oslo", StartTestSupport.text(alert.contentView, support.app, R.id.tv_city));
        assertEquals("Thunderstorm warning", StartTestSupport.text(alert.contentView, support.app, R.id.tv_weather_content));
        Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals("264885", tap.getStringExtra("newCityKey"));
        // swiped away, its id leaves the shown alerts
        assertEquals("4711;", support.app.getSharedPreferences("weather", 0).getString("notification_id", ""));
        Intent swiped = shadowOf(alert.deleteIntent).getSavedIntent();
        UpdateService service = Robolectric.buildService(UpdateService.class, swiped).create().startCommand(0, 1).get();
        assertTrue(support.await(() -> shadowOf(service).isStoppedBySelf(), 5000));
        assertEquals("", support.app.getSharedPreferences("weather", 0).getString("notification_id", null));

        Intent popup = shadowOf(support.app).getNextStartedActivity();
        assertEquals(WeatherAlertPopActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Thunderstorm warning", popup.getStringExtra("Description"));
        assertEquals("http://127.0.0.1/alerts/264885", popup.getStringExtra("url"));
        assertEquals("Oslo", popup.getStringExtra("city"));
        WeatherAlertPopActivity pop = Robolectric.buildActivity(WeatherAlertPopActivity.class, popup).setup().get();
        assertEquals("Thunderstorm warning", ((TextView) pop.findViewById(R.id.tv_alert_desc)).getText().toString());
        assertEquals("2026-12-16T09:00:00+01:00", ((TextView) pop.findViewById(R.id.tv_alert_time)).getText().toString());
        pop.findViewById(R.id.btn_alert_detail).performClick();
        Intent open = shadowOf(support.app).getNextStartedService();
        while (open != null && !"tctweather.action.click.notification".equals(open.getAction())) {
            open = shadowOf(support.app).getNextStartedService();
        }
        assertEquals(UpdateService.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/alerts/264885", open.getDataString());
    }

    @Test
    public void alertDoesNotPopUpWhileTheAppIsInFront() throws Exception {
        Alerts alerts = new ACCUResponseUtil().parseAlerts("264885", new JSONArray("[{\"CountryCode\":\"NO\","
                + "\"AlertID\":4711,\"Description\":{\"Localized\":\"Thunderstorm warning\"},"
                + "\"Color\":{\"Hex\":\"#FFA500\"},\"MobileLink\":\"http://127.0.0.1/alerts/264885\","
                + "\"Area\":[{\"Text\":\"Oslo\"}]}]"));
        alerts.setLocationKey2("Oslo");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getLaunchIntent(support.app)).setup();
        shadowOf(support.app).clearNextStartedActivities();

        WeatherNotification.getInstance().setAlerts(alerts);
        WeatherNotification.getInstance().show();
        assertNull(shadowOf(support.app).getNextStartedActivity());

        // the app goes to the background when its last activity stops
        main.pause().stop();
        WeatherNotification.getInstance().show();
        assertEquals(WeatherAlertPopActivity.class.getName(),
                shadowOf(support.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shownAlertIdsAreWholeEntriesWhenOneIdEndsAnother() throws Exception {
        Alerts alerts = new ACCUResponseUtil().parseAlerts("264885", new JSONArray("[{\"CountryCode\":\"NO\","
                + "\"AlertID\":12,\"Description\":{\"Localized\":\"Gale warning\"},"
                + "\"Color\":{\"Hex\":\"#FFA500\"},\"MobileLink\":\"http://127.0.0.1/alerts/264885\","
                + "\"Area\":[{\"Text\":\"Oslo\"}]}]"));
        alerts.setLocationKey2("Oslo");
        support.app.getSharedPreferences("weather", 0).edit().putString("notification_id", "112;").commit();
        MainActivity.forceAlertNotification = true;

        WeatherNotification.getInstance().setAlerts(alerts);
        WeatherNotification.getInstance().show();
        assertEquals("112;12;", support.app.getSharedPreferences("weather", 0).getString("notification_id", ""));

        Intent swiped = shadowOf(shadowOf(manager).getNotification(264885).deleteIntent).getSavedIntent();
        UpdateService service = Robolectric.buildService(UpdateService.class, swiped).create().startCommand(0, 1).get();
        assertTrue(support.await(() -> shadowOf(service).isStoppedBySelf(), 5000));
        assertEquals("112;", support.app.getSharedPreferences("weather", 0).getString("notification_id", null));
    }

    @Test
    public void weatherBroadcastPostsTheCitysReportOnce() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(support.app).edit()
                .putBoolean("setting_notification_treport", true).commit();
        String notice = new City("264885").fetchNotice(support.app);
        assertTrue(notice.contains("Oslo"));

        support.app.sendBroadcast(new Intent("com.norroro.weather.action.WEATHER_BROADCAST")
                .setPackage(support.app.getPackageName()).putExtra("weather", true));
        assertTrue(support.await(() -> shadowOf(manager).getNotification(2 * 264885) != null, 5000));
        Notification report = shadowOf(manager).getNotification(2 * 264885);
        assertEquals(notice, StartTestSupport.text(report.contentView, support.app, R.id.tv_report_content));
        assertEquals("Oslo", StartTestSupport.text(report.contentView, support.app, R.id.tv_city));
    }
}
