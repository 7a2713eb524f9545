package com.ralsadex.ad.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.norroro.weather.R;
import com.ralsadex.ad.remoteconfig.cloud.Params;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.VendorApi;

@RunWith(RobolectricTestRunner.class)
public class AdRemoteConfigTest {
    private StubServer server;
    private VendorApi api;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        api = new VendorApi().register(server);
        server.start();
        System.setProperty("adconfig.server", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("adconfig.server");
        server.stop();
    }

    /** Waits for the config thread, then runs what it posted to the main looper. */
    private static Boolean await(AtomicReference<Boolean> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void defaultsThenFetchOverridesTheAnsweredKey() throws Exception {
        AdRemoteConfig config = new AdRemoteConfig(app, new Params());
        config.setDefaults(R.xml.ad_remote_config_defaults);
        api.adSwitches.put("screen_saver_ads_switch", true);

        final AtomicReference<Boolean> completed = new AtomicReference<>();
        config.fetch(completed::set);

        assertEquals(Boolean.TRUE, await(completed));
        assertTrue(config.getValue("screen_saver_ads_switch"));
        // a default the server did not answer is switched off with the rest
        assertFalse(config.getValue("single_notification_ads_switch"));
    }

    @Test
    public void offlineFetchReportsNoRemoteConfigAndKeepsTheDefaults() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdRemoteConfig config = new AdRemoteConfig(app, new Params());
        config.setDefaults(R.xml.ad_remote_config_defaults);

        final AtomicReference<Boolean> completed = new AtomicReference<>();
        config.fetch(completed::set);

        assertEquals(Boolean.FALSE, await(completed));
        assertTrue(config.getValue("single_notification_ads_switch"));
    }
}
