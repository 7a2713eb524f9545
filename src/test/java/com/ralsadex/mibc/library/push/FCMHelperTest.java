package com.ralsadex.mibc.library.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ralsadex.mibc.library.push.fcmwrapper.FirebaseMessagingServiceWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.VendorApi;

@RunWith(RobolectricTestRunner.class)
public class FCMHelperTest {
    private StubServer server;
    private VendorApi api;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        api = new VendorApi().register(server);
        server.start();
        System.setProperty("push.log.url", server.url() + "/api/bd/gs/log");
    }

    @After
    public void tearDown() {
        System.clearProperty("push.log.url");
        server.stop();
    }

    @Test
    public void dataMessageBecomesANotificationWhoseClickOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseMessagingServiceWrapper service = Robolectric.setupService(FirebaseMessagingServiceWrapper.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("data",
                "{\"action\":2,\"id\":7,\"title\":\"Storm warning\",\"content\":\"Wind tonight\",\"url\":\"http://127.0.0.1/storm\"}").build());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(7);
        assertNotNull(notification);
        assertEquals("Storm warning", shadowOf(notification).getContentTitle().toString());

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/storm", opened.getDataString());
        // the click is reported to the log collector
        for (int i = 0; i < 200 && !api.logs.toString().contains("\"v\":\"50\""); i++) {
            Thread.sleep(25);
        }
        String logs = api.logs.toString();
        assertEquals(true, logs.contains("t_push_msg") && logs.contains("\"v\":\"50\""));
    }
}
