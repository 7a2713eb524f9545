package com.norroro.weather;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;
import stubserver.WeatherApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its Robolectric host: the stub weather server stands in for the weather
 * service, the device is given a location in Oslo, WeatherApplication comes from the manifest and
 * MainActivity is launched as the launcher does it. Prints the texts on screen and writes
 * target/appstart.png. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        WeatherApi.register(server);
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            giveLocation(app);

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, MainActivity.class.getName());
            // onCreate starts locating on a worker thread that waits for the main looper to take
            // its request, so the looper runs right after onCreate.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).create();
            MainActivity activity = controller.get();

            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            long end = System.currentTimeMillis() + 30000;
            for (int i = 0; activity.getSlidingView() == null && System.currentTimeMillis() < end; i++) {
                // the platform's provider sends one fix every 10 s at most
                shadowOf(manager).simulateLocation(fix(i * 11000L));
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue("no weather page after 30 s", activity.getSlidingView() != null);
            controller.start().resume().visible();
            // past the welcome screen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            View page = activity.getSlidingView();
            System.out.println("Weather shown: " + ((TextView) page.findViewById(R.id.tv_city)).getText()
                    + " " + ((TextView) page.findViewById(R.id.tv_temp)).getText()
                    + ((TextView) page.findViewById(R.id.weather_degree)).getText()
                    + ((TextView) page.findViewById(R.id.weather_unit)).getText());
            View decor = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(decor, texts);
            System.out.println("Visible texts:" + texts);

            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target", "appstart.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void giveLocation(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static Location fix(long laterMs) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(59.95);
        fix.setLongitude(10.75);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis() + laterMs);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + laterMs * 1000000L);
        return fix;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
