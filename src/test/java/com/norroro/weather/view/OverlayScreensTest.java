package com.norroro.weather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.ui.ShareFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The welcome splash leaves by itself; the share guide shows the blurred page and hands on to sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayScreensTest {
    private static final String WEATHER = "com.norroro.weather.action.WEATHER_BROADCAST";

    private WeatherTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport(WEATHER);
        StartTestSupport.citiesWithWeather(support, "213225", "Cairo");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void welcomeLeavesAfterItsDelayAndTheGuideHandsOnToSharing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout welcome = activity.findViewById(R.id.main_welcome);
        assertEquals(1, welcome.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(0, welcome.getChildCount());
        assertEquals(View.GONE, welcome.getVisibility());

        FrameLayout container = new FrameLayout(activity);
        activity.getContentLayout().addView(container);
        GuideShareScreen guide = new GuideShareScreen(activity, container);
        guide.showGuideAsync();
        assertTrue(support.await(guide::isShowing, 10000));
        ImageView background = container.findViewById(R.id.iv_background);
        assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());

        container.findViewById(R.id.ib_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_share_container) instanceof ShareFragment);
    }
}
