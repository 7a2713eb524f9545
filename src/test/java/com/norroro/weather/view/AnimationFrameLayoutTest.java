package com.norroro.weather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norroro.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A rain scene runs on the painter host of weather_animation: start, pause, resume, stop. */
@RunWith(RobolectricTestRunner.class)
public class AnimationFrameLayoutTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Sum of the sprites' translations: it moves while frames run. */
    private static float motion(ViewGroup painter) {
        float sum = 0;
        for (int i = 0; i < painter.getChildCount(); i++) {
            sum += painter.getChildAt(i).getTranslationY() + painter.getChildAt(i).getRotation();
        }
        return sum;
    }

    @Test
    public void rainSceneStartsPausesResumesAndStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.weather_animation);
        idle(10);
        AnimationFrameLayout layout = (AnimationFrameLayout) activity.findViewById(R.id.painter_view).getParent();
        ViewGroup painter = activity.findViewById(R.id.painter_view);
        assertTrue(painter.getWidth() > 0);

        layout.setCurrentBackground(R.drawable.background_rain);
        layout.setTime(1);
        layout.start();
        // the tree is on at once; the 120 drops join one every 45 ms
        assertEquals(4, painter.getChildCount());
        idle(10000);
        assertEquals(124, painter.getChildCount());
        float moving = motion(painter);
        idle(500);
        assertNotEquals(moving, motion(painter), 0.01f);

        layout.pause();
        idle(100);
        float paused = motion(painter);
        idle(500);
        assertEquals(paused, motion(painter), 0.01f);

        layout.resume();
        idle(500);
        assertEquals(124, painter.getChildCount());
        assertNotEquals(paused, motion(painter), 0.01f);

        layout.stop();
        assertEquals(0, painter.getChildCount());
    }
}
