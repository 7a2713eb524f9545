package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewBirdSprite;

/**
 * Morning foreground: a bird on the horizon that turns its head and sings notes that fly away.
 */
public class Bird extends Animation {

    // ViewBirdSprite states
    private static final int REST = 1;
    private static final int APPEARING = 2;
    private static final int FLYING = 3;

    private Context context;
    private IPainterView painter;

    public Bird(Context context, IPainterView painter, boolean isRtl) {
        super(context, painter, isRtl);
        this.context = context;
        this.painter = painter;
    }

    @Override
    public void start() {

        int horizon = (int) (painter.getHeight() * 0.37f);

        //鸟身
        ViewBirdSprite body = new ViewBirdSprite(context);
        body.setPictureRes(R.drawable.bird_body);
        body.setSize(body.getRectWith(), body.getRectHeight());
        if (isRtl()) {
            body.setPosition(body.getRectWith() * 2.0f - painter.getWidth(), horizon - body.getRectHeight());
        } else {
            body.setPosition(body.getRectWith(), horizon - body.getRectHeight());
        }
        body.setStatus(REST);
        body.stop();
        painter.addSprite(body);

        //鸟头: the resting head and the singing head take turns
        int[] heads = {R.drawable.bird_head1, R.drawable.bird_head2};
        int[] headStates = {REST, APPEARING};
        for (int i = 0; i < heads.length; i++) {
            ViewBirdSprite head = new ViewBirdSprite(context);
            head.setPictureRes(heads[i]);
            head.setSize(head.getRectWith(), head.getRectHeight());
            head.setPosition(body.getPositionX() + body.getRectWith() * 0.5f, body.getPositionY() - head.getRectHeight() * 0.5f);
            head.setStatus(headStates[i]);
            painter.addSprite(head);
        }

        //音符
        int[] notes = {R.drawable.bird_music1, R.drawable.bird_music2, R.drawable.bird_music3};
        for (int i = 0; i < notes.length; i++) {
            ViewBirdSprite note = new ViewBirdSprite(context);
            note.setPictureRes(notes[i]);
            note.setSize(note.getRectWith(), note.getRectHeight());
            note.setPosition(body.getPositionX() + body.getRectWith(), body.getPositionY() - body.getRectHeight());
            note.setMove((isRtl() ? -1 : 1) * note.getRectWith() * (i + 1.5f), -note.getRectHeight() * (i + 1.5f));
            note.setDegreeRange(-10 * i, 20 - 10 * i);
            note.setStatus(FLYING);
            painter.addSprite(note);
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
