package com.ralsadex.joylockscreen.wallpaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.norroro.weather.WeatherApplication;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.dao.OnDataChangeListener;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialDataManager;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialSQLiteOpenHelper;
import com.ralsadex.joylockscreen.wallpaper.dao.RequestSource;
import com.selrorix.TService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.protocol.ServerUrls;
import stubserver.MagazineServer;
import stubserver.StubServer;

/**
 * The lock screen's pictorial wrapper, started by WeatherApplication through LockApplication.init,
 * receives the stub magazine server's contents (this class's JVM points the SDK at the stub before
 * the app is created).
 */
@RunWith(RobolectricTestRunner.class)
public class PictorialSdkStartTest {
    private static StubServer server;
    private static MagazineServer magazine;

    /** Runs before Robolectric creates the application. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        magazine = new MagazineServer(new File("stubs/server/magazine")).install(server);
        server.start();
        System.setProperty(ServerUrls.PROPERTY_BASE_URL, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerUrls.PROPERTY_BASE_URL);
        server.stop();
    }

    @Test
    public void appStartSyncsTheStubContentsIntoTheLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WeatherApplication);
        // a device with free space on its storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        final List<PictorialData> received = new ArrayList<>();
        PictorialDataManager.getInstance().addDataChangeListener(new OnDataChangeListener() {
            @Override
            protected void onDataUpdate(List<PictorialData> datas, RequestSource source) {
                if (source == RequestSource.NETWORK) {
                    received.addAll(datas);
                }
            }
        });
        // the SDK's 1003 starts the update task, sent to the task service, which the system runs
        for (int i = 0; i < 600 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && TService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(TService.class, intent).create().startCommand(0, 1);
            }
            Thread.sleep(25);
        }
        assertEquals("requests " + magazine.getRequests(), 2, received.size());
        List<PictorialData> held = PictorialDataManager.getInstance().getDataList();
        assertEquals(2, held.size());
        assertEquals("101", held.get(0).getPicID());
        assertEquals("201", held.get(1).getPicID());
        for (PictorialData data : held) {
            assertTrue(data.staticX.path, new File(data.staticX.path).isFile());
        }
        // the worker thread saves both rows (beside the default pictorials)
        int rows = 0;
        for (int i = 0; i < 400 && rows != 2; i++) {
            Thread.sleep(25);
            try (Cursor cursor = PictorialSQLiteOpenHelper.getInstance().getReadableDatabase()
                    .query("pictorial_table", null, "picId in (?,?)", new String[] { "101", "201" }, null, null, null)) {
                rows = cursor.getCount();
            }
        }
        assertEquals(2, rows);
    }
}
