/*
 * Feeds 120 rain sprites in three batches through a SpriteAddingManager rather than straight to
 * the painter, then starts the painter. stop halts the painter, clears the manager and then
 * empties and releases the painter, while pause and resume leave the batches in place.
 */
package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.spriteconnecter.SpriteAddingManager;
import com.norroro.weathercommon.animation.view.ViewRainSprite;
import com.norroro.weathercommon.utils.Random;

public class Rainy extends Animation {

    private Context context;
    private IPainterView painter;
    private SpriteAddingManager spriteManager;

    public Rainy(Context context, IPainterView painter, boolean isRtl) {
        super(context, painter, isRtl);
        this.context = context;
        this.painter = painter;
        spriteManager = new SpriteAddingManager(painter);
    }

    @Override
    public void start() {

        // The manager is started and given its interval before any sprite is handed to it.
        spriteManager.onStart();
        spriteManager.setInterval(45);

        // The batches of 45, 30 and 45 each draw their own delay, which is shared by every sprite
        // in that batch.
        addRainSprites(45, 2000, randomDelay());
        addRainSprites(30, 3500, randomDelay());
        addRainSprites(45, 5500, randomDelay());
        painter.start2();
    }

    private float randomDelay() {
        return Random.nextFloatRange(1000f, 1500f);
    }

    public void addRainSprites(int eachTime, int minSpeedy, float delay) {
        for (int i = 0; i < eachTime; i++) {
            ViewRainSprite sprite = new ViewRainSprite(context, delay);
            sprite.setViewSize(painter.getWidth(), painter.getHeight());
            // Every drop is 12 by 40, sized against the painter bounds and following the scene's
            // RTL flag.
            sprite.setSize(12, 40);
            sprite.setRtl(isRtl());
            spriteManager.addSprite(sprite);
        }
    }

    @Override
    public void stop() {
        painter.stop();
        spriteManager.clear();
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
