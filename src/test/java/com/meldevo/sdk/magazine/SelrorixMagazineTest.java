package com.meldevo.sdk.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.selrorix.TService;

import app.protocol.AppContext;
import app.protocol.MagazineDownloadTask;
import app.protocol.ServerUrls;
import stubserver.MagazineServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelrorixMagazineTest {
    private StubServer server;
    private MagazineServer magazine;
    private Application app;
    private final List<Message> messages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        magazine = new MagazineServer(new File("stubs/server/magazine")).install(server);
        server.start();
        System.setProperty(ServerUrls.PROPERTY_BASE_URL, server.url());
        app = RuntimeEnvironment.getApplication();
        // a device with free space on its storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.PROPERTY_BASE_URL);
        server.stop();
    }

    /** Runs the main looper until a message with the code arrives; returns it. */
    private Message await(int code) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) {
                if (m.what == code) {
                    return m;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + code + " in " + codes() + " requests " + magazine.getRequests());
    }

    /** Waits for the task service to be started with the task, then runs it there. */
    private void runStartedTask(String action) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && action.equals(intent.getAction())) {
                assertEquals(TService.class.getName(), intent.getComponent().getClassName());
                Robolectric.buildService(TService.class, intent).create().startCommand(0, 1);
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("task " + action + " not sent; requests " + magazine.getRequests());
    }

    private String codes() {
        StringBuilder out = new StringBuilder();
        for (Message m : messages) {
            out.append(m.what).append(' ');
        }
        return out.toString();
    }

    @Test
    public void initRegistersThenSyncDownloadsTheCatalogue() throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        };
        File path = app.getFilesDir();
        SelrorixMagazine sdk = SelrorixMagazine.getInstance().init(app, handler, path.getAbsolutePath());
        await(1003);
        sdk.setSelrorixMagazineUpdateFlag(2);
        // registration, then the daily magazine task sent to the task service, which runs it
        runStartedTask("magazine_update");
        Message done = await(1001);
        String json = done.getData().getString("values");
        JSONObject content = new JSONObject(json);
        assertEquals(2, content.getJSONObject("data").getJSONArray("list").length());
        assertTrue(new File(path, "magazine/city.png").isFile());
        assertTrue(magazine.getRequests().contains("jabber:iq:register"));
        assertTrue(magazine.getRequests().contains("simple:magazine:content:list:by:source"));
        assertEquals(Arrays.asList("s1", "s2"), magazine.getAskedSources());

        // unsubscribing a source leaves it out of the next sync
        assertTrue(sdk.subscribeSelrorixMagazineSource("s2", 0));
        messages.clear();
        magazine.getAskedSources().clear();
        AppContext.getTaskServiceProvider().execute(new MagazineDownloadTask());
        runStartedTask("magazine_update");
        for (int i = 0; i < 400 && magazine.getAskedSources().isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals(Arrays.asList("s1"), magazine.getAskedSources());
    }
}
