/*
 * Sets a house sprite just below 35% of the painter height and three smoke puffs rising from one
 * point near its edge, then starts the painter. The puff positions are read back from the house,
 * so the house is placed first. The puffs share an x and differ by offset, wait and scale. pause
 * and resume stop and restart the same sprites, and stop tears them down and empties the
 * FrameLayout.
 */
package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewSmokeSprite;

public class Smoke extends Animation {

    private Context context;
    private IPainterView painter;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public Smoke(Context context, IPainterView painter, boolean isRtl) {
        super(context, painter, isRtl);
        this.context = context;
        this.painter = painter;
    }

    @Override
    public void start() {

        // A height of 1000 gives 350, and the house sits 10 lower, at 360.
        int horizon = (int) (painter.getHeight() * 0.35f);

        //房子基底
        ViewSmokeSprite houseBkg = new ViewSmokeSprite(context);
        houseBkg.setPictureRes(R.drawable.house_smoke);
        houseBkg.setSize(houseBkg.getRectWith(), houseBkg.getRectHeight());

        if (isRtl()) {
            houseBkg.setPosition(houseBkg.getRectWith() * 1.35f - painter.getWidth(), horizon + 10);
        } else {
            houseBkg.setPosition(houseBkg.getRectWith() * 0.35f, horizon + 10);
        }
        houseBkg.show();

        //第一个烟雾特效
        ViewSmokeSprite smoke1 = new ViewSmokeSprite(context);
        smoke1.setPictureRes(R.drawable.smoke3);
        smoke1.setSize(smoke1.getRectWith(), smoke1.getRectHeight());

        // LTR puts the first puff 8% of the house width past the house x, e.g. 70 + 16 = 86 for a
        // house 200 wide at 70.
        if (isRtl()) {
            smoke1.setPosition(houseBkg.getPositionX() - houseBkg.getRectWith() * 0.9f + smoke1.getRectWith() * 0.7f, houseBkg.getPositionY());
        } else {
            smoke1.setPosition(houseBkg.getPositionX() + houseBkg.getRectWith() * 0.08f , houseBkg.getPositionY());
        }

        // The vertical offsets of all three puffs scale with smoke1's height, at 5, 4 and 3 times
        // it, so a 20-tall smoke1 gives -100, -80 and -60.
        smoke1.setOffset(smoke1.getRectWith() * 0.9f, -smoke1.getRectHeight() * 5f);
        smoke1.setTimeWait(600);

        //第二个烟雾特效
        ViewSmokeSprite smoke2 = new ViewSmokeSprite(context);
        smoke2.setPictureRes(R.drawable.smoke2);
        smoke2.setSize(smoke2.getRectWith(), smoke2.getRectHeight());
        smoke2.setPosition(smoke1.getPositionX(), houseBkg.getPositionY());
        smoke2.setOffset(smoke2.getRectWith() * 0.5f, -smoke1.getRectHeight() * 4f);
        // Waits of 600, 1200 and 1800 stagger the three puffs 600 apart.
        smoke2.setTimeWait(1200);

        //第三个烟雾特效
        ViewSmokeSprite smoke3 = new ViewSmokeSprite(context);
        smoke3.setPictureRes(R.drawable.smoke1);
        smoke3.setSize(smoke3.getRectWith(), smoke3.getRectHeight());
        smoke3.setPosition(smoke1.getPositionX(), houseBkg.getPositionY());
        smoke3.setOffset(-smoke3.getRectWith() * 0.2f, -smoke1.getRectHeight() * 3f);
        smoke3.setTimeWait(1800);
        smoke3.setBaseScale(1.3f);

        painter.addSprite(houseBkg);
        painter.addSprite(smoke1);
        painter.addSprite(smoke2);
        painter.addSprite(smoke3);

        painter.start2();
    }

    @Override
    public void stop() {
        painter.stop();
        painter.removeAllSprites();
        painter.release();
        ((FrameLayout) painter).removeAllViews();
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
