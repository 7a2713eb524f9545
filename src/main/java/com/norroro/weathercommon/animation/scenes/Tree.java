/*
 * Draws two trees side by side 37% of the way down the painter and starts the painter. Each tree
 * is a head sprite, given a maximum degree and a duration, and a body sprite on which stop() is
 * called. The second tree's position is derived from the first tree's head, each body takes its
 * head's position, and the second pair is added to the painter before the first.
 */
package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewTreeSprite;

public class Tree extends Animation {

    private Context context;
    private IPainterView painter;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public Tree(Context context, IPainterView painter, boolean isRtl) {
        super(context, painter, isRtl);
        this.context = context;
        this.painter = painter;
    }

    @Override
    public void start() {

        int horizon = (int) (painter.getHeight() * 0.37f);

        //第一个树
        ViewTreeSprite houseBkg = new ViewTreeSprite(context);
        houseBkg.setTree(R.drawable.tree_head_left);

        // With a head 150 wide and a painter 1080 wide, RTL gives x = 240 - 1080 = -840 and LTR
        // gives x = 90.
        if (isRtl()) {
            houseBkg.setPosition(houseBkg.getRectWith() * 1.6f - painter.getWidth(), horizon);
        } else {
            houseBkg.setPosition(houseBkg.getRectWith() * 0.6f, horizon);
        }

        houseBkg.setMaxDegree(6);
        houseBkg.setDuration(4000);
        houseBkg.setSize(houseBkg.getRectWith(), houseBkg.getRectHeight());

        ViewTreeSprite houseFor = new ViewTreeSprite(context);
        houseFor.setTree(R.drawable.tree_body_left);
        houseFor.setPosition(houseBkg.getPositionX(), houseBkg.getPositionY());
        houseFor.setSize(houseFor.getRectWith(), houseFor.getRectHeight());
        houseFor.stop();

        //第二个树
        ViewTreeSprite houseBkg2 = new ViewTreeSprite(context);
        houseBkg2.setTree(R.drawable.tree_head_right);
        houseBkg2.setMaxDegree(3);
        houseBkg2.setDuration(3000);
        houseBkg2.setSize(houseBkg2.getRectWith(), houseBkg2.getRectHeight());

        ViewTreeSprite houseFor2 = new ViewTreeSprite(context);
        houseFor2.setTree(R.drawable.tree_body_right);
        houseFor2.setSize(houseFor2.getRectWith(), houseFor2.getRectHeight());
        houseFor2.stop();

        // Bodies 300 and 240 tall give 60, so the second pair sits 60 below the horizon and its
        // 240 height reaches the same horizon + 300 as the first body.
        int disHeight = houseFor.getRectHeight() - houseFor2.getRectHeight();

        // LTR puts the second tree 0.8 of the first head's width further along, e.g. 90 + 120 =
        // 210.
        if (isRtl()) {
            houseBkg2.setPosition(houseBkg.getPositionX() - houseBkg.getRectWith() * 0.2f + houseBkg2.getRectWith(), horizon + disHeight);
        } else {
            houseBkg2.setPosition(houseBkg.getPositionX() + houseBkg.getRectWith() * 0.8f, horizon + disHeight);
        }

        houseFor2.setPosition(houseBkg2.getPositionX(), houseBkg2.getPositionY());

        painter.addSprite(houseBkg2);
        painter.addSprite(houseFor2);

        painter.addSprite(houseBkg);
        painter.addSprite(houseFor);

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
