/*
 * Queues 150 snow sprites of four radii through a SpriteAddingManager and starts the painter. The
 * radii are read once from dimension resources in the constructor. stop halts and releases the
 * painter before clearing the manager, and pause and resume only stop and restart the painter.
 */
package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.content.res.Resources;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.spriteconnecter.SpriteAddingManager;
import com.norroro.weathercommon.animation.view.ViewSnowSprite;

public class Snowy extends Animation {

    private float radius2Dp = 0f;
    private float radius3Dp = 0f;
    private float radius4Dp = 0f;
    private float radius5Dp = 0f;

    private Context context;
    private IPainterView painter;
    private SpriteAddingManager spriteManager;

    public Snowy(Context context, IPainterView painter) {
        super(context, painter);
        this.context = context;
        this.painter = painter;
        spriteManager = new SpriteAddingManager(painter);

        Resources resources = context.getResources();
        // getDimension returns pixels scaled by the device's display metrics, so flake sizes
        // follow screen density.
        radius2Dp = resources.getDimension(R.dimen.snow_radius_2DP);
        radius3Dp = resources.getDimension(R.dimen.snow_radius_3DP);
        radius4Dp = resources.getDimension(R.dimen.snow_radius_4DP);
        radius5Dp = resources.getDimension(R.dimen.snow_radius_5DP);
    }

    @Override
    public void start() {
        // The counts run 50, 50, 25 and 25, so the two smallest radii make up 100 of the 150
        // flakes.
        spriteManager.onStart();
        spriteManager.setInterval(100);
        addSnowSprites(50, radius2Dp);
        addSnowSprites(50, radius3Dp);
        addSnowSprites(25, radius4Dp);
        addSnowSprites(25, radius5Dp);
        painter.start2();
    }

    private void addSnowSprites(int eachTime, float radius) {
        for (int i = 0; i < eachTime; i++) {
            // Each flake gets only a radius here; no size, position or view bounds are set on it
            // in this class.
            spriteManager.addSprite(new ViewSnowSprite(context, radius));
        }
    }

    @Override
    public void stop() {
        painter.stop();
        painter.removeAllSprites();
        painter.release();
        spriteManager.clear();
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
