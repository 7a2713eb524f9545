package com.selrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import app.protocol.AppContext;
import app.protocol.FeatureStatus;
import app.protocol.PushMessageTask;
import app.protocol.ServerUrls;
import stubserver.MagazineServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TServiceTest {
    private StubServer server;
    private MagazineServer magazine;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        magazine = new MagazineServer(new File("stubs/server/magazine")).install(server);
        server.start();
        System.setProperty(ServerUrls.PROPERTY_BASE_URL, server.url());
        app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        new FenrovelApplication().buildApplication(app, null);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.PROPERTY_BASE_URL);
        server.stop();
    }

    private static boolean hasHourlyAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.interval == AlarmManager.INTERVAL_HOUR) {
                return true;
            }
        }
        return false;
    }

    /** The task service start of the task type, among what was started. */
    private Intent nextStarted(String action) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                Thread.sleep(25);
            } else if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError(action + " not started");
    }

    @Test
    public void pushPollRunsInTheTaskServiceAppliesTheSwitchAndReschedules() throws Exception {
        magazine.push("switch_list", 5);
        magazine.addSwitch("function_enable", "dev_statistic", "1");
        FeatureStatus.dev_statistic.setActive(false);

        AppContext.getTaskServiceProvider().execute(new PushMessageTask());
        Intent intent = nextStarted("get_push_message");
        assertEquals(TService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(TService.class, intent).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 400 && !(FeatureStatus.dev_statistic.isActive() && hasHourlyAlarm(alarms)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the poll got the switch list push, and the switch was applied
        assertTrue(magazine.getRequests().toString(), magazine.getRequests().contains("simple:push"));
        assertTrue(magazine.getRequests().contains("simple:switch"));
        assertTrue(FeatureStatus.dev_statistic.isActive());
        // a repeating task is put on an hourly alarm for its next run
        assertTrue(hasHourlyAlarm(alarms));
    }
}
