package com.ralsadex.mibc.library.stat;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.mibc.library.TclPusher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.VendorApi;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    private StubServer server;
    private VendorApi api;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        api = new VendorApi().register(server);
        server.start();
        System.setProperty("push.server", server.url());
        System.setProperty("push.log.url", server.url() + "/api/bd/gs/log");
    }

    @After
    public void tearDown() {
        System.clearProperty("push.server");
        System.clearProperty("push.log.url");
        server.stop();
    }

    @Test
    public void manualActivityReportReachesTheLogCollectorGzipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TclPusher.init(app);
        Stats.logActive(LogActiveSync.ACTION_MANUAL);

        for (int i = 0; i < 200 && !api.logs.toString().contains("t_device_activity"); i++) {
            Thread.sleep(25);
        }
        String logs = api.logs.toString();
        assertTrue(logs, logs.contains("t_device_activity") && logs.contains("\"k\":\"sbhy\""));
    }
}
