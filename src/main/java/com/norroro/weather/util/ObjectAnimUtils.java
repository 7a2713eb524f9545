/*
 * Adds 200 ms scale animations for a view to a caller's AnimatorSet. Each helper plays an X and a
 * Y animator together and returns the Builder, so callers can chain more animators. Scale-in grows
 * from 0.2 to 1 with the caller's interpolator, and scale-out shrinks from 1 to 0 while
 * accelerating. resetScale and hideScale set those end scales at once.
 */
package com.norroro.weather.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class ObjectAnimUtils {

    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4f);

    /**
     * Only adds to the set; the caller starts it.
     */
    public static AnimatorSet.Builder playScaleIn(AnimatorSet s, View v, TimeInterpolator t) {
        ObjectAnimator obxP1ScaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.2f, 1f);
        ObjectAnimator obxP1ScaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.2f, 1f);

        obxP1ScaleX.setInterpolator(t);
        obxP1ScaleY.setInterpolator(t);
        obxP1ScaleX.setDuration(200);
        obxP1ScaleY.setDuration(200);

        return s.play(obxP1ScaleX).with(obxP1ScaleY);
    }

    public static AnimatorSet.Builder playScaleOut(AnimatorSet s, View v) {
        ObjectAnimator obxScaleX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0f);
        ObjectAnimator obxScaleY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0f);

        obxScaleX.setInterpolator(accelerateInterpolator);
        obxScaleY.setInterpolator(accelerateInterpolator);
        obxScaleX.setDuration(200);
        obxScaleY.setDuration(200);

        return s.play(obxScaleX).with(obxScaleY);
    }

    public static void resetScale(View v) {
        v.setScaleX(1f);
        v.setScaleY(1f);
    }

    /**
     * A view hidden this way jumps to scale 0.2 when playScaleIn begins.
     */
    public static void hideScale(View v) {
        v.setScaleY(0f);
        v.setScaleX(0f);
    }
}
