package com.norroro.weathercommon.animation.scenes;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.view.PainterFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scenes that take their painter and layout from the caller put their sprites on it. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

    @Test
    public void sunnyCloudyNightAndThunderScenesStartOnTheirPainter() {
        Application app = RuntimeEnvironment.getApplication();
        PainterFrameLayout painter = new PainterFrameLayout(app);
        painter.init();
        painter.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        painter.layout(0, 0, 1080, 1920);

        new Sunny(app, painter, new float[][] {{0.2f, 0.1f}, {0.6f, 0.2f}, {0.8f, 0.05f}}).start();
        assertEquals(5, painter.getChildCount());
        new NightCloudy(app, painter, new int[] {R.drawable.cloud1, R.drawable.cloud2},
                new float[][] {{0.5f, 0.2f}, {0.1f, 0.3f}}).start();
        assertEquals(7, painter.getChildCount());
        new Thundery(app, painter).start();
        assertEquals(8, painter.getChildCount());
    }
}
