/*
 * Covers the whole painter with one thunder sprite at the origin and starts the painter; stop
 * halts, empties and releases the painter and removes the FrameLayout's child views.
 */
package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewThunderSprite;

public class Thundery extends Animation {

    private Context context;
    private IPainterView painter;

    public Thundery(Context context, IPainterView painter) {
        super(context, painter);
        this.context = context;
        this.painter = painter;
    }

    @Override
    public void start() {

        ViewThunderSprite thunderSprite = new ViewThunderSprite(context);
        thunderSprite.setPosition(0f, 0f);
        thunderSprite.setSize(painter.getWidth(), painter.getHeight());
        painter.addSprite(thunderSprite);
        painter.start2();
    }

    /**
     * painter is cast to FrameLayout, so a painter of any other class makes stop throw
     * ClassCastException.
     */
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
