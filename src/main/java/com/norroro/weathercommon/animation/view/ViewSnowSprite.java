/*
 * Draws one snowflake that falls along a randomized curve from an XY scroller, respawning at a
 * random spot above the view each time a fall finishes. A small bit set decides whether update
 * moves it. The flake must be running (set on attach, cleared on detach), not paused by onStop,
 * and not taken over by a connecter through accepts. setBounds reports its window rectangle for
 * connecters.
 */
package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.norroro.weathercommon.animation.ISpriteConnecter;
import com.norroro.weathercommon.interpolator.RandomBezillXyInterpolator;
import com.norroro.weathercommon.scroller.XYScroller;
import com.norroro.weathercommon.utils.Random;

public class ViewSnowSprite extends ViewSprite implements ISpriteConnecter.IServant {
    /**
     * Shared across instances; each attach overwrites it with one of the three colors below.
     */
    private static int currentColor = 0xFFFFFFFF;
    private static final int[] colors = {0xFFFFFFFF, 0x99FFFFFF, 0x4DFFFFFF};
    private float radius = 0f;
    private XYScroller scroller = new XYScroller();

    private static final int FLAG_RUNNING = 0x1;
    // 暂停标记
    private static final int FLAG_PAUSING = 0x2;
    // 被连接者接管的标记
    private static final int FLAG_GUIDING = 0x4;
    private int stateFlags = 0;
    private int duration;

    private void addState(int e) {
        this.stateFlags |= e;
    }

    private void removeState(int e) {
        if ((this.stateFlags & e) == e) {
            this.stateFlags ^= e;
        }
    }

    private boolean hasState(int e) {
        return (this.stateFlags & e) == e;
    }


    public ViewSnowSprite(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected void onAttach() {
        RandomBezillXyInterpolator interpolator =
                new RandomBezillXyInterpolator();
        interpolator.randomize();
        this.scroller.setInterpolator(interpolator);

        this.paint.setStyle(Paint.Style.FILL);
        // Index from a random float below 3, truncated to an int.
        ViewSnowSprite.currentColor = colors[(int) Random.nextFloat(3)];
        paint.setColor(ViewSnowSprite.currentColor);
        paint.setAntiAlias(true);

        this.addState(FLAG_RUNNING);
    }

    @Override
    public void resize(int width, int height) {
        this.respawn();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(radius, radius);
        canvas.drawCircle(0, 0, radius, paint);
    }

    @Override
    public void update() {
        if (!this.hasState(FLAG_RUNNING)) {
            return;
        }

        if (this.hasState(FLAG_PAUSING)) {
            return;
        }

        if (this.hasState(FLAG_GUIDING)) {
            return;
        }

        this.advance();
    }

    /**
     * The scroller's x channel carries the vertical position and its y channel the horizontal one,
     * matching the argument order in startFalling.
     */
    private void advance() {
        if (scroller.compute()) {
            this.setTranslationX(scroller.getCurrY());
            this.setTranslationY(scroller.getCurrX());
        }

        if (scroller.isFinished()) {
            respawn();
            startFalling();
        }
    }

    private void respawn() {
        scroller.stop();
        // Any x across the painter width and up to one full height above the top, so flakes enter
        // at staggered times.
        this.setTranslationX(Random.nextFloat((float) this.painterView.getWidth()));
        this.setTranslationY(-Random.nextFloat((float) this.painterView.getHeight()));

        // Fall duration between 10000 and 15000, passed to the scroller in startFalling.
        duration = Random.nextIntRange(10000, 15000);
    }

    private void startFalling() {
        // The vertical channel starts at the current y and spans to the bottom edge; the
        // horizontal channel starts at the current x and spans half the painter width.
        scroller.start(
                this.getTranslationY(),
                this.getTranslationX(),
                this.painterView.getHeight() - this.getTranslationY(),
                this.painterView.getWidth() >> 1,
                duration
        );

    }


    @Override
    protected void onDetach() {
        removeState(FLAG_RUNNING);
    }

    @Override
    public void onStop() {
        // The pause bit keeps update from moving the flake until onStart clears it.
        this.addState(FLAG_PAUSING);
        this.scroller.pause();
    }

    @Override
    public void onStart() {
        this.scroller.resume();
        this.removeState(FLAG_PAUSING);
    }

    @Override
    public void setBounds(RectF rect) {
        int[] location = new int[2];
        getLocationInWindow(location);
        rect.set((float) location[0], (float) location[1],
                (float) (location[0] + this.getWidth()), (float) (location[1] + this.getHeight()));
    }

    /**
     * Always accepts: marks the flake as guided and stops its scroller, after which update leaves
     * it alone; nothing in this class clears the guided bit.
     */
    @Override
    public boolean accepts(ISpriteConnecter connecter) {
        this.addState(FLAG_GUIDING);
        this.scroller.stop();
        return true;
    }


}
