package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewHouseSprite;

public class House extends Animation {

    private Context context;
    private IPainterView painter;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public House(Context context, IPainterView painter, boolean isRtl) {
        super(context, painter, isRtl);
        this.context = context;
        this.painter = painter;
    }

    @Override
    public void start() {

        // A height of 1000 gives a horizon of 370 (the cast truncates), used as the house y.
        int horizon = (int) (painter.getHeight() * 0.37f);

        //房子基底
        ViewHouseSprite houseBkg = new ViewHouseSprite(context);
        houseBkg.setPictureRes(R.drawable.bg_house_black);
        houseBkg.setSize(houseBkg.getRectWith(), houseBkg.getRectHeight());

        // With a house 200 wide and a painter 1080 wide, RTL gives x = 270 - 1080 = -810 and LTR
        // gives x = 70.
        if (isRtl()) {
            houseBkg.setPosition(houseBkg.getRectWith() * 1.35f - painter.getWidth(), horizon);
        } else {
            houseBkg.setPosition(houseBkg.getRectWith() * 0.35f, horizon);
        }
        houseBkg.show();

        //第一颗Z
        ViewHouseSprite z1 = new ViewHouseSprite(context);
        z1.setPictureRes(R.drawable.house_z1);
        z1.setSize(z1.getRectWith(), z1.getRectHeight());

        // LTR puts the first Z 0.9 of the house width past the house x, e.g. 70 + 180 = 250; its y
        // sits a tenth of its own height above the house y.
        if (isRtl()) {
            z1.setPosition(houseBkg.getPositionX() - houseBkg.getRectWith() * 0.1f + z1.getRectWith(), houseBkg.getPositionY() - z1.getRectHeight() * 0.1f);
        } else {
            z1.setPosition(houseBkg.getPositionX() + houseBkg.getRectWith() * 0.9f, houseBkg.getPositionY() - z1.getRectHeight() * 0.1f);
        }

        z1.setOffset(0f, 0f);
        z1.setDegreeRange(-21, 17);
        z1.setTimeWait(500);

        //第二颗Z
        ViewHouseSprite z2 = new ViewHouseSprite(context);
        z2.setPictureRes(R.drawable.house_z2);
        z2.setSize(z2.getRectWith(), z2.getRectHeight());
        // z2 and z3 reuse z1's anchor and differ only by offset, so moving z1 moves all three.
        z2.setPosition(z1.getPositionX(), z1.getPositionY());
        z2.setOffset(z1.getRectWith() * 1.0f + z2.getRectWith(), -z2.getRectHeight());
        z2.setDegreeRange(-51, -15);
        z2.setTimeWait(500);

        //第三颗Z
        ViewHouseSprite z3 = new ViewHouseSprite(context);
        z3.setPictureRes(R.drawable.house_z3);
        z3.setSize(z3.getRectWith(), z3.getRectHeight());
        z3.setPosition(z1.getPositionX(), z1.getPositionY());
        // Offsets stack: with Z widths 40, 30 and 20, z2 is offset 40 + 30 = 70 across and z3 40 +
        // 60 + 20 = 120.
        z3.setOffset(z1.getRectWith() * 1.0f + z2.getRectWith() * 2 + z3.getRectWith(), -z2.getRectHeight() - z3.getRectHeight() * 0.8f);
        z3.setDegreeRange(-70, 17);
        z3.setTimeWait(500);

        painter.addSprite(houseBkg);
        painter.addSprite(z1);
        painter.addSprite(z2);
        painter.addSprite(z3);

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
