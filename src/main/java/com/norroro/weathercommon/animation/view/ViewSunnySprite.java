/*
 * Shows a bitmap that stays hidden for a configurable delay, then fades in and out as it cycles,
 * with an optional slight pulse in size. setSun, setTravel, setTimeWait, setDuration and
 * enablePulse configure it, and onAttach starts the delay timer. Each update first waits out that
 * timer. The first update after it ends starts the move and pulse scrollers, which then set alpha
 * and scale. stop() freezes all further updates.
 */
package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.interpolator.WaitInterpolator;
import com.norroro.weathercommon.scroller.SingleScroller;
import com.norroro.weathercommon.utils.BitmapManager;

public class ViewSunnySprite extends ViewSprite {
    public ViewSunnySprite(Context context) {
        super(context);
        initScrollers(context);
    }

    public ViewSunnySprite(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollers(context);
    }

    public ViewSunnySprite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollers(context);
    }

    private int sunId;
    private RectF bounds;
    private Bitmap sunBitmap;
    private BitmapManager bitmapManager;
    private SingleScroller waitScroller;
    /**
     * Once set by stop(), update does nothing and onAttach leaves alpha untouched.
     */
    private boolean stopping = false;
    private boolean pulsing = false;
    private SingleScroller pulseScroller;
    private SingleScroller moveScroller;
    private int targetPosition;
    private int travelDistance;
    private int duration;

    private int timeWait = 0;

    /**
     * Ensures the move and pulse scrollers are started exactly once, on the first update after the
     * delay ends.
     */
    private boolean firstRun = true;

    private void initScrollers(Context context) {
        bitmapManager = new BitmapManager(context);
        waitScroller = new SingleScroller();
        waitScroller.setInterpolator(new WaitInterpolator());
        moveScroller = new SingleScroller();
        moveScroller.setInterpolator(new LinearInterpolator());
        pulseScroller = new SingleScroller();
        pulseScroller.setInterpolator(new LinearInterpolator());
    }

    /**
     * Also remembers the id so onDetach can hand the same bitmap back to the manager.
     */
    public void setSun(int id) {
        sunId = id;
        sunBitmap = bitmapManager.getBitmap(id);
    }

    public void stop() {
        stopping = true;
    }

    public void enablePulse() {
        pulsing = true;
    }

    /**
     * Only the target and the distance are kept. They feed the alpha formula in update.
     */
    public void setTravel(int from, int to) {
        targetPosition = to;
        travelDistance = (to - from);
    }

    public void setTimeWait(int time) {
        timeWait = time;
    }

    public void setDuration(int time) {
        duration = time;
    }

    @Override
    protected void onAttach() {
        paint.setAntiAlias(true);
        // Hidden until the delay passes, unless stop() was already called.
        if (!stopping)
            setAlpha(0F);
        // timeWait must be set before attachment; it becomes the length of the delay.
        waitScroller.start(0, 100, timeWait);
    }

    @Override
    protected void onDetach() {
        bitmapManager.recycleBitmap(sunId);
        moveScroller.stop();
    }

    @Override
    public void resize(int w, int h) {
        // The bitmap is stretched over the whole view, so resize must run before the first draw.
        bounds = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(sunBitmap, null, bounds, paint);
    }

    @Override
    public void update() {
        if (!stopping) {
            // still waiting before the animation starts
            if (waitScroller.compute()) {
                return;
            }

            if (firstRun) {
                if (waitScroller.isFinished()) {
                    firstRun = false;
                    // Runs 0 to twice the distance. The peak comes at the midpoint, so each pass
                    // fades in and then out.
                    moveScroller.start(0, travelDistance * 2, duration, true);
                    if (pulsing) {
                        pulseScroller.start(0, 8 * 2, duration, true);
                    }
                }
            }

            if (moveScroller.compute()) {
                // Example: from 0 to 100 gives travel and target 100. Current 0 gives alpha 0,
                // current 100 gives 1, and current 200 gives 0.
                setAlpha((targetPosition - Math.abs(travelDistance
                        - moveScroller.getCurrent())) / 100);
            }

            if (pulsing) {
                if (pulseScroller.compute()) {
                    // s1 rises 0 to 8 and back as current runs 0 to 16, so scale peaks at 1.08.
                    float s1 = 8 - Math.abs(8 - pulseScroller.getCurrent()) ;
                    setScale(s1 / 100 + 1, s1 / 100 + 1);
                }
            }
        }
    }

    @Override
    public void onStop() {
        moveScroller.pause();
        pulseScroller.pause();
    }

    @Override
    public void onStart() {
        moveScroller.resume();
        pulseScroller.resume();
    }
}
