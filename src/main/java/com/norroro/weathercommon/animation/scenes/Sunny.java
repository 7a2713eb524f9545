/*
 * Lays out five sunshine sprites with halos, then starts the painter: three sit at spots given as
 * fractions of the painter size, a fourth shares the first one's spot, and a painter-wide one sits
 * at the origin. Two of them get their effect only after a 2500 ms delay posted on a Handler.
 * pause and resume stop and restart the painter, and stop clears the sprites and the views.
 */
package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewSunshineSprite;

public class Sunny extends Animation {

    private Context context;
    private IPainterView painter;
    private Handler handler;
    private float[][] positions;

    public Sunny(Context context, IPainterView painter, float[][] positions) {
        super(context, painter);
        this.context = context;
        this.painter = painter;
        // new Handler() binds to the Looper of the thread that builds the scene, so that thread
        // needs one, and the delayed runnables run on it.
        this.handler = new Handler();
        // positions needs at least three rows of two values each, an x fraction and a y fraction.
        this.positions = positions;
    }

    @Override
    public void start() {

        //第一个太阳
        ViewSunshineSprite sunshine1 = new ViewSunshineSprite(this.context);
        sunshine1.setPosition(positions[0][0] * painter.getWidth(), positions[0][1] * painter.getHeight());
        sunshine1.setSize(300, 300);
        sunshine1.setHalo(R.drawable.halo1);
        sunshine1.enableEffect(6);
        painter.addSprite(sunshine1);

        //这个消失再来个这个
        final ViewSunshineSprite sunshine1_1 = new ViewSunshineSprite(this.context);
        sunshine1_1.setPosition(positions[0][0] * painter.getWidth(), positions[0][1] * painter.getHeight());
        sunshine1_1.setSize(300, 300);
        sunshine1_1.setPivotX(0f);
        sunshine1_1.setPivotX(0f);
        sunshine1_1.setHalo(R.drawable.halo1);
        painter.addSprite(sunshine1_1);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sunshine1_1.enableEffect(6);
            }
        }, 2500);

        //第二个太阳
        ViewSunshineSprite sunshine2 = new ViewSunshineSprite(this.context);
        sunshine2.setPosition(positions[1][0] * painter.getWidth(), positions[1][1] * painter.getHeight());
        sunshine2.setSize(200, 200);
        sunshine2.setHalo(R.drawable.halo2);
        sunshine2.enableEffect(3);
        painter.addSprite(sunshine2);

        //第三个太阳
        final ViewSunshineSprite sunshine3 = new ViewSunshineSprite(this.context);
        sunshine3.setPosition(positions[2][0] * painter.getWidth(), positions[2][1] * painter.getHeight());
        sunshine3.setSize(400, 400);
        sunshine3.setHalo(R.drawable.halo3);
        painter.addSprite(sunshine3);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sunshine3.enableEffect(7);
            }
        }, 2500);

        //全屏阳光
        ViewSunshineSprite sunshine4 = new ViewSunshineSprite(this.context);
        sunshine4.setPosition(0f, 0f);
        // Both sides use the painter width, so this sprite is square, e.g. 1080 by 1080, whatever
        // the height.
        sunshine4.setSize(painter.getWidth(), painter.getWidth());
        sunshine4.setHalo(R.drawable.sunshine);
        sunshine4.setPivotX(0f);
        sunshine4.setPivotX(0f);
        sunshine4.enableEffect(6);
        painter.addSprite(sunshine4);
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
