package com.ralsadex.joylockscreen.config;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.TimeChangeBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LockConfigApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigFetchTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        new LockConfigApi().register(server);
        server.start();
        System.setProperty("joylockscreen.http.baseurl", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void timeTickFetchesConfigAndPackageLists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (LockApplication.getContext() != app) {
            LockApplication.getInstance().init(app, false);
        }
        ServerConfigManager config = ServerConfigManager.getInstance();
        assertFalse(config.getBooleanConfig("launcher_dialog_switch"));

        new TimeChangeBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));

        for (int i = 0; i < 750 && !(config.getBooleanConfig("launcher_dialog_switch")
                && config.getNotificationPkgList(3).contains("com.google.android.gm")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(config.getBooleanConfig("launcher_dialog_switch"));
        assertEquals(2000, config.getIntegerConfig("screen_saver_ads_loading_time"));
        assertTrue(config.getNotificationPkgList(2).contains("com.android.systemui"));
        assertTrue(config.getNotificationPkgList(3).contains("com.google.android.gm"));
    }
}
