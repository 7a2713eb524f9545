package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewCloudSprite;
import com.norroro.weathercommon.animation.view.ViewGPCloudSprite;

/**
 * Clouds drifting across the upper third of the sky: white clouds by day, the dark (gp) clouds at
 * night (time 3).
 */
public class Cloudy extends Animation {

    private static final int[] DAY_CLOUDS = {R.drawable.cloud1, R.drawable.cloud2, R.drawable.cloud3,
            R.drawable.cloud4, R.drawable.cloud5, R.drawable.cloud6, R.drawable.cloud7};
    private static final int[] NIGHT_CLOUDS = {R.drawable.cloud1_gp, R.drawable.cloud2_gp,
            R.drawable.cloud3_gp, R.drawable.cloud4_gp, R.drawable.cloud5_gp};

    private Context context;
    private IPainterView painter;
    private int time;

    public Cloudy(Context context, IPainterView painter, boolean isRtl, int time) {
        super(context, painter, isRtl);
        this.context = context;
        this.painter = painter;
        this.time = time;
    }

    @Override
    public void start() {
        int width = painter.getWidth();
        int height = painter.getHeight();
        if (time == 3) {
            for (int i = 0; i < NIGHT_CLOUDS.length; i++) {
                ViewGPCloudSprite cloud = new ViewGPCloudSprite(context);
                cloud.setCloud(NIGHT_CLOUDS[i]);
                cloud.setViewSize(width, height);
                cloud.setSize(cloud.getRectWith(), cloud.getRectHeight());
                // Heights stay under half of the painter: the sprite's speed depends on it.
                cloud.setPosition(width * i / (float) NIGHT_CLOUDS.length, height * (0.05f + 0.06f * i));
                painter.addSprite(cloud);
            }
        } else {
            for (int cloudRes : DAY_CLOUDS) {
                ViewCloudSprite cloud = new ViewCloudSprite(context);
                cloud.setCloud(cloudRes);
                cloud.setRtl(isRtl());
                cloud.setViewSize(width, height);
                cloud.setSize(cloud.getRectWith(), cloud.getRectHeight());
                painter.addSprite(cloud);
            }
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
