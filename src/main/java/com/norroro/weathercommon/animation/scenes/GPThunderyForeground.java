package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewHouseSprite;

/**
 * Foreground of rain and thunder: a house standing in the rain on the horizon, dark at night
 * (time 3).
 */
public class GPThunderyForeground extends Animation {

    private Context context;
    private IPainterView painter;
    private int time;

    public GPThunderyForeground(Context context, IPainterView painter, boolean isRtl, int time) {
        super(context, painter, isRtl);
        this.context = context;
        this.painter = painter;
        this.time = time;
    }

    @Override
    public void start() {
        int horizon = (int) (painter.getHeight() * 0.37f);

        ViewHouseSprite house = new ViewHouseSprite(context);
        house.setPictureRes(time == 3 ? R.drawable.bg_house_black : R.drawable.bg_house_rainy);
        house.setSize(house.getRectWith(), house.getRectHeight());
        if (isRtl()) {
            house.setPosition(house.getRectWith() * 1.35f - painter.getWidth(), horizon);
        } else {
            house.setPosition(house.getRectWith() * 0.35f, horizon);
        }
        house.show();
        painter.addSprite(house);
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
