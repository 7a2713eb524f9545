package com.selrorix.common.lib.data.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selrorix.TService;

import app.protocol.EventParams2;
import app.protocol.EventReporter;
import app.protocol.PathHelper;
import app.protocol.ServerUrls;
import stubserver.MagazineServer;
import stubserver.StubServer;

/**
 * The magazine SDK, started by WeatherApplication, registers with the stub server; registration
 * has the task service upload a recorded event with its header to the stub stats server at once,
 * without the daily alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsProviderTest {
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

    private static boolean written(File folder, String text) throws Exception {
        File[] files = folder.listFiles();
        return files != null && files.length > 0
                && new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8").contains(text);
    }

    @Test
    public void registrationUploadsARecordedEventWithTheHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventParams2 params = EventReporter.getTracker();
        params.put("id", "101");
        EventReporter.trackEventName("mag_test_event", params);
        File folder = new File(PathHelper.resolveFilePath("ua/"));
        for (int i = 0; i < 2400 && !written(folder, "mag_test_event"); i++) {
            Thread.sleep(25);
        }

        // registration's send task goes to the task service, which the system runs (up to a minute
        // on a loaded machine); the start's daily one is left alone
        for (int i = 0; i < 2400 && magazine.getStatUploads().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && TService.class.getName().equals(intent.getComponent().getClassName())
                    && "ua_time_send".equals(intent.getAction())
                    && intent.getBundleExtra("taskData").getBoolean("from_register")) {
                Robolectric.buildService(TService.class, intent).create().startCommand(0, 1);
            }
            Thread.sleep(25);
        }
        List<String> uploads = magazine.getStatUploads();
        assertEquals(1, uploads.size());
        String upload = uploads.get(0);
        assertTrue(upload, upload.contains("upload:analysis"));
        assertTrue(upload, upload.contains("<isWallPaperShowValid>false</isWallPaperShowValid>"));
        assertTrue(upload, upload.contains("<item id=\"101\" ua_event=\"mag_test_event\""));
        // a sent file is removed
        for (int i = 0; i < 2400 && folder.list().length > 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(0, folder.list().length);
    }
}
