package com.ralsalia.spacebase.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.bravatro.FireBaseUtils.CollectDataUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsadex.faext.FAStats;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import stubserver.VendorApi;

@RunWith(RobolectricTestRunner.class)
public class GdprManagerTest {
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
    public void consentLetsAnalyticsThroughAndRegistersThePushToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FAStats.init(app);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        CollectDataUtils.logBuryPoint("before_consent", app);
        assertFalse(analytics.getLoggedEvents().contains("before_consent"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Boolean> consent = new AtomicReference<>();
        GdprManager.requestPermissions(activity, consent::set);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, consent.get());
        CollectDataUtils.logBuryPoint("after_consent", app);
        assertTrue(analytics.getLoggedEvents().contains("after_consent"));

        for (int i = 0; i < 200 && api.registrations.isEmpty(); i++) {
            Thread.sleep(25);
        }
        JSONObject registration = api.registrations.get(0);
        assertTrue(registration.getString("tok").length() > 0);
        assertTrue(registration.getString("apd").startsWith("1:"));

        // asked once: the next start applies the stored answer without a dialog
        GdprManager.requestPermissions(activity, consent::set);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
