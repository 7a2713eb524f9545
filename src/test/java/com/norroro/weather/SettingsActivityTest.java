package com.norroro.weather;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
    private static final String UNIT = "com.norroro.weather.UNIT_BROADCAST";

    private WeatherTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport("com.norroro.weather.action.WEATHER_BROADCAST", UNIT);
        StartTestSupport.resetSingletons(support.app);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void settingsOpenFromTheMainScreenAndFahrenheitShowsOnThePage() throws Exception {
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(support.app, MainActivity.class.getName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        View page = main.get().getSlidingView();
        assertEquals("C", ((TextView) page.findViewById(R.id.weather_unit)).getText().toString());

        main.get().findViewById(R.id.main_settings).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the unit row, then Fahrenheit in its list
        settings.getListView().performItemClick(settings.getListView().getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(support.broadcast(UNIT, null));
        assertFalse(support.app.getSharedPreferences("weather", 0).getBoolean("unit", true));
        screenshot(settings);

        settings.finish();
        main.resume();
        page = main.get().getSlidingView();
        assertEquals("F", ((TextView) page.findViewById(R.id.weather_unit)).getText().toString());
    }

    private static void screenshot(SettingsActivity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "settings.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
