package com.ralsadex.mibc.common.library.ei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.VendorApi;

@RunWith(RobolectricTestRunner.class)
public class EIAccountManagerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        new VendorApi().register(server);
        server.start();
        System.setProperty("ei.url", server.url() + "/api/v1/deviceId/get");
    }

    @After
    public void tearDown() {
        System.clearProperty("ei.url");
        server.stop();
    }

    @Test
    public void deviceIdIsFetchedForTheUuidAndKeptInTheProvider() throws Exception {
        // a device creates the manifest's providers at start (Robolectric on first use): the
        // EIProvider hands the manager its context
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.norroro.weather.EIProvider").close();
        EIAccountManager manager = EIAccountManager.getInstance();
        String uuid = manager.getUuid();
        assertEquals(36, uuid.length());

        String ei = manager.getEi();
        for (int i = 0; i < 200 && TextUtils.isEmpty(ei); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            ei = manager.getEi();
        }
        assertEquals("EI" + Integer.toHexString(uuid.hashCode()), ei);
    }
}
