package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewFrostSprist;

/**
 * A frosted house and tree on the horizon that fade in; the night house at time 3.
 */
public class GPFrosty extends Animation {

    private Context context;
    private IPainterView painter;
    private int time;

    public GPFrosty(Context context, IPainterView painter, boolean isRtl, int time) {
        super(context, painter, isRtl);
        this.context = context;
        this.painter = painter;
        this.time = time;
    }

    @Override
    public void start() {
        int horizon = (int) (painter.getHeight() * 0.37f);

        //房子
        int houseRes = time == 3 ? R.drawable.bg_house_frosty_night : R.drawable.bg_house_frosty;
        Drawable house = context.getResources().getDrawable(houseRes);
        ViewFrostSprist houseSprite = new ViewFrostSprist(context);
        houseSprite.setFrost(houseRes);
        houseSprite.setSize(house.getIntrinsicWidth(), house.getIntrinsicHeight());
        float houseX = house.getIntrinsicWidth() * 0.35f;
        houseSprite.setPosition(isRtl() ? houseX + house.getIntrinsicWidth() - painter.getWidth() : houseX, horizon);

        //树
        Drawable tree = context.getResources().getDrawable(R.drawable.bg_tree_frosty);
        ViewFrostSprist treeSprite = new ViewFrostSprist(context);
        treeSprite.setFrost(R.drawable.bg_tree_frosty);
        treeSprite.setSize(tree.getIntrinsicWidth(), tree.getIntrinsicHeight());
        float treeX = houseX + house.getIntrinsicWidth() * 1.2f;
        treeSprite.setPosition(isRtl() ? treeX + tree.getIntrinsicWidth() - painter.getWidth() : treeX,
                horizon + house.getIntrinsicHeight() - tree.getIntrinsicHeight());

        painter.addSprite(houseSprite);
        painter.addSprite(treeSprite);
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
