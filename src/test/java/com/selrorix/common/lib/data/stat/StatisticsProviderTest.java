package com.selrorix.common.lib.data.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.norroro.weather.widget.NoWallpaperShadow;
import com.selrorix.FenrovelApplication;

import app.protocol.AppContext;
import app.protocol.EventParams2;
import app.protocol.EventReporter;
import app.protocol.InitStateManager;
import app.protocol.Network;
import app.protocol.PathHelper;
import app.protocol.ServerUrls;
import stubserver.MagazineServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.protocol",
        shadows = { NoWallpaperShadow.class, StatisticsProviderTest.NoLiveWallpaper.class })
public class StatisticsProviderTest {

    /** Test host: no live wallpaper (the host's wallpaper service cannot be loaded). */
    @Implements(Network.class)
    public static class NoLiveWallpaper {
        @Implementation
        public static boolean isWallpaperServiceActive(Context context) {
            return false;
        }
    }

    private StubServer server;
    private MagazineServer magazine;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        magazine = new MagazineServer(new File("stubs/server/magazine")).install(server);
        server.start();
        System.setProperty(ServerUrls.PROPERTY_BASE_URL, server.url());
        Application app = RuntimeEnvironment.getApplication();
        new FenrovelApplication().buildApplication(app, null);
        new InitStateManager().saveAccount("u7", "p7");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.PROPERTY_BASE_URL);
        server.stop();
    }

    private static boolean written(File folder, String text) throws Exception {
        File[] files = folder.listFiles();
        return files != null && files.length > 0
                && new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8").contains(text);
    }

    @Test
    public void anEventIsWrittenWithTheHeaderAndUploaded() throws Exception {
        EventParams2 params = EventReporter.getTracker();
        params.put("id", "101");
        EventReporter.trackEventName("mag_test_event", params);
        File folder = new File(PathHelper.resolveFilePath("ua/"));
        for (int i = 0; i < 200 && !written(folder, "mag_test_event"); i++) {
            Thread.sleep(25);
        }

        assertTrue(AppContext.getStatisticsProvider().sendUAData());
        List<String> uploads = magazine.getStatUploads();
        assertEquals(1, uploads.size());
        String upload = uploads.get(0);
        assertTrue(upload, upload.contains("upload:analysis"));
        assertTrue(upload, upload.contains("<userid>u7</userid>"));
        assertTrue(upload, upload.contains("<item id=\"101\" ua_event=\"mag_test_event\""));
        // a sent file is removed
        assertEquals(0, folder.list().length);
    }
}
