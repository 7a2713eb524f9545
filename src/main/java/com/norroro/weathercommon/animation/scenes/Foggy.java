package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewFogSprite;

/**
 * Three fog banks across the lower sky, breathing in and out at different speeds.
 */
public class Foggy extends Animation {

    private Context context;
    private IPainterView painter;

    public Foggy(Context context, IPainterView painter, boolean isRtl) {
        super(context, painter, isRtl);
        this.context = context;
        this.painter = painter;
    }

    @Override
    public void start() {
        int[] durations = {12000, 9000, 15000};
        for (int i = 0; i < durations.length; i++) {
            ViewFogSprite fog = new ViewFogSprite(context);
            fog.setFog(R.drawable.foggy);
            fog.setSize(fog.getRectWith(), fog.getRectHeight());
            // Alpha runs between 0.3 and 1.0.
            fog.setRange(30, 100);
            fog.setDuration(durations[i]);
            float x = painter.getWidth() * (0.1f + 0.3f * i);
            fog.setPosition(isRtl() ? x - painter.getWidth() : x, painter.getHeight() * (0.25f + 0.05f * i));
            painter.addSprite(fog);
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
