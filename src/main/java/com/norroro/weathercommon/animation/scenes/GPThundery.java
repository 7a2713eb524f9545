package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewGPThunderSprite;

/**
 * Two lightning bolts in the sky, each flashing and striking on its own timer.
 */
public class GPThundery extends Animation {

    private Context context;
    private IPainterView painter;

    /**
     * The scene passes no RTL flag to the base class.
     */
    public GPThundery(Context context, IPainterView painter) {
        super(context, painter);
        this.context = context;
        this.painter = painter;
    }

    @Override
    public void start() {
        int[][] bolts = {{R.drawable.flash1, R.drawable.thunder1}, {R.drawable.flash2, R.drawable.thunder2}};
        int[] waits = {1000, 4000};
        for (int i = 0; i < bolts.length; i++) {
            ViewGPThunderSprite thunder = new ViewGPThunderSprite(context);
            thunder.setFlash(bolts[i][0]);
            thunder.setThunder(bolts[i][1]);
            thunder.setSize(thunder.getRectWith(), thunder.getRectHeight());
            thunder.setPosition(painter.getWidth() * (0.2f + 0.45f * i), painter.getHeight() * 0.05f);
            thunder.setTIMEWAIT(waits[i]);
            painter.addSprite(thunder);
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
