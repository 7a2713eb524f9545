package com.norroro.weathercommon.animation.view;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The rain sprite reads its sizes through the first commit's pinned weathercommon.R ids; a dying star shrinks. */
@RunWith(RobolectricTestRunner.class)
public class ViewRainSpriteTest {

    @Test
    public void dropStartsAboveTheTopByThePinnedDropLength() {
        Application app = RuntimeEnvironment.getApplication();
        ViewRainSprite sprite = new ViewRainSprite(app, 2000f);
        sprite.setViewSize(100, 1000);
        sprite.setUp(null);

        float longDrop = app.getResources().getDimension(com.norroro.weathercommon.R.dimen.rain_length_big);
        assertTrue(longDrop > 0);
        float y = sprite.getTranslationY();
        // between -height/10 and minus the long drop length
        assertTrue("start " + y, y >= Math.min(-100f, -longDrop) && y <= Math.max(-100f, -longDrop));
    }

    @Test
    public void aDyingStarShrinksFromItsOwnSize() {
        ViewStarSprite star = new ViewStarSprite(RuntimeEnvironment.getApplication());
        star.setState(ViewStarSprite.STATE_DIE);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        star.update();
        assertTrue("scale " + star.getScaleX(), star.getScaleX() > 0.5f && star.getScaleX() < 1f);
    }
}
