package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewSunnySprite;

/**
 * Four layers of sun light over the sky that glow in turn: morning (time 0), day (1, 2) or night
 * (3) pictures.
 */
public class GPSunny extends Animation {

    private static final int[] MORNING = {R.drawable.sunny_morning1, R.drawable.sunny_morning2,
            R.drawable.sunny_morning3, R.drawable.sunny_morning4};
    private static final int[] AFTERNOON = {R.drawable.sunny_afternoon1, R.drawable.sunny_afternoon2,
            R.drawable.sunny_afternoon3, R.drawable.sunny_afternoon4};
    private static final int[] NIGHT = {R.drawable.sunny_night1, R.drawable.sunny_night2,
            R.drawable.sunny_night3, R.drawable.sunny_night4};

    private Context context;
    private IPainterView painter;
    private int time;

    public GPSunny(Context context, IPainterView painter, boolean isRtl, int time) {
        super(context, painter, isRtl);
        this.context = context;
        this.painter = painter;
        this.time = time;
    }

    @Override
    public void start() {
        int[] layers = time == 0 ? MORNING : (time == 3 ? NIGHT : AFTERNOON);
        int size = painter.getWidth();
        for (int i = 0; i < layers.length; i++) {
            ViewSunnySprite sun = new ViewSunnySprite(context);
            sun.setSun(layers[i]);
            sun.setSize(size, size);
            sun.setPosition(0f, 0f);
            // Alpha goes from 0.3 up to 1 and back; the layers start one after another.
            sun.setTravel(30, 100);
            sun.setDuration(4000 + 1000 * i);
            sun.setTimeWait(500 * i);
            if (i == 0) {
                sun.enablePulse();
            }
            painter.addSprite(sun);
        }
        painter.start2();
    }

    @Override
    public void stop() {
        painter.stop();
        painter.removeAllSprites();
        painter.release();
        ((FrameLayout)painter).removeAllViews();
    }

    @Override
    public void pause() {
        painter.stop();
    }

    @Override
    public void resume() {
        painter.start2();
    }
}
