package com.norroro.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The share button composes the weather card, saves share.jpg and offers it in a chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareFragmentTest {
    private static final String WEATHER = "com.norroro.weather.action.WEATHER_BROADCAST";

    private WeatherTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport(WEATHER);
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void shareWritesTheCardAndOpensTheChooser() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getShareButton().performClick();
        File saved = new File(activity.getExternalCacheDir(), "share.jpg");
        assertTrue(support.await(() -> saved.length() > 0
                && activity.findViewById(R.id.progressBar2).getVisibility() != android.view.View.VISIBLE, 20000));
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved.toPath());
        Bitmap card = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // the card is the whole page plus the QR strip
        assertEquals(activity.getSlidingView().getWidth(), card.getWidth());
        assertTrue(card.getHeight() > activity.getSlidingView().getmTotalHeight());

        activity.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.norroro.weather.fileProvider/share/share.jpg", uri.toString());
        assertNotNull(activity.getContentResolver().openInputStream(uri));
    }
}
