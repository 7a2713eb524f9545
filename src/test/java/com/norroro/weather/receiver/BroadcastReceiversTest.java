package com.norroro.weather.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bravatro.FireBaseUtils.EventDefinitionUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norroro.weather.Helper.BurnPointAlarmHelper;
import com.norroro.weather.service.UpdateService;
import com.norroro.weather.widget.NewWidget.NewWidgetGsonHelper;
import com.ralsadex.faext.FAStats;
import com.ralsalia.spacebase.gdpr.GdprManager;

import com.norroro.weather.StartTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartTestSupport.resetSingletons(app);
    }

    @Test
    public void bootStartsTheUpdateService() {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // the lock library's start may run other services beside it
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !UpdateService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
    }

    @Test
    public void dailyWidgetReportIsRecordedOnlyAfterConsent() throws Exception {
        NewWidgetGsonHelper.saveIds(app, "widget_2x2_type1_list", new ArrayList<>(Collections.singletonList(7)));
        BurnPointAlarmHelper.getInstance().startDailyAlarm(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());

        int before = count(EventDefinitionUtil.widget2x2AShow);
        daily.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, count(EventDefinitionUtil.widget2x2AShow));

        // what the consent does for analytics (MainActivityTest gives it through the dialog)
        GdprManager.saveGdprAgree(app, true);
        FAStats.setAnalyticsCollectionEnabled(true);
        daily.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, count(EventDefinitionUtil.widget2x2AShow));
    }

    private int count(String event) {
        return Collections.frequency(FirebaseAnalytics.getInstance(app).getLoggedEvents(), event);
    }
}
