package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.interpolator.ThunderFlashInterpolator;
import com.norroro.weathercommon.interpolator.WaitInterpolator;
import com.norroro.weathercommon.scroller.SingleScroller;
import com.norroro.weathercommon.utils.BitmapManager;

/**
 * Loops a lightning effect through four phases held in phase. It waits, reveals the bolt bitmap
 * from the top down by growing a clip rectangle, blinks a translucent white background under the
 * flash scroller, fades the whole view out, and then waits again. The first wait lasts 3000 ms and
 * later waits last 5000 ms. The bitmap is loaded at construction and released on detach. Only the
 * fade scroller is paused and resumed with the host.
 */
public class ViewThunderSprite extends ViewSprite {
    public ViewThunderSprite(Context context) {
        super(context);
        initScrollers(context);
    }

    public ViewThunderSprite(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollers(context);
    }

    public ViewThunderSprite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollers(context);
    }

    /**
     * Fixed resource. The same id is used to release the bitmap in onDetach.
     */
    private final int thunderRes = R.drawable.thunder;
    private RectF bounds;
    private Bitmap thunderBitmap;

    private BitmapManager bitmapManager;
    private SingleScroller waitScroller;
    private SingleScroller fadeScroller;
    private SingleScroller flashScroller;

    private void initScrollers(Context context) {

        bitmapManager = new BitmapManager(context);
        thunderBitmap = bitmapManager.getBitmap(thunderRes);

        waitScroller = new SingleScroller();
        waitScroller.setInterpolator(new WaitInterpolator());

        flashScroller = new SingleScroller();
        flashScroller.setInterpolator(new ThunderFlashInterpolator());

        fadeScroller = new SingleScroller();
        fadeScroller.setInterpolator(new LinearInterpolator());

    }

    private final int phaseWait = 1;
    private final int phaseFlash = 2;
    private final int phaseFadeIn = 3;
    private final int phaseFadeOut = 4;

    private int phase = phaseWait;

    private RectF clipRect;

    @Override
    protected void onAttach() {
        paint.setAntiAlias(true);
        // 153 of 255 draws the bolt at roughly 60 percent opacity.
        paint.setAlpha(153);
        phase = phaseWait;
        waitScroller.start(0, 100, 3000);
        // A zero-height clip hides the bolt until the reveal phase grows it.
        clipRect = new RectF(0, 0, overrideWidth, 0);
    }

    @Override
    protected void onDetach() {
        bitmapManager.recycleBitmap(thunderRes);
        fadeScroller.stop();
    }

    @Override
    public void resize(int w, int h) {
        // The bitmap is stretched to the full view size.
        bounds = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.clipRect(clipRect);
        canvas.drawBitmap(thunderBitmap, null, bounds, paint);
    }

    @Override
    public void update() {
        switch (phase) {
        case phaseWait:
            // Does nothing while the delay runs. The phase moves on only once the scroller reports
            // it has finished.
            if (waitScroller.compute()) {

            } else if (waitScroller.isFinished()) {
                setAlpha(1);
                phase = phaseFlash;
                fadeScroller.start(0, 100, 1000);
            }
            break;
        // Despite the constant's name, this phase uses fadeScroller to grow the clip over 1000 ms.
        case phaseFlash:
            // reveal the bolt from top to bottom
            if (fadeScroller.compute()) {
                // Example: with overrideHeight 400, current 50 clips to the top 200 pixels.
                clipRect = new RectF(0, 0, overrideWidth, overrideHeight
                        * fadeScroller.getCurrent() / 100);
                postInvalidate();
            }

            // Checked after compute, so the phase can advance in the same update that ends the
            // reveal.
            if (fadeScroller.isFinished()) {
                phase = phaseFadeIn;
                flashScroller.start(0, 100, 500);
            }
            break;
        case phaseFadeIn:
            if (flashScroller.compute()) {
                // The background is lit only on frames where the flash value is exactly 100, so
                // the interpolator's shape decides when it blinks.
                if (flashScroller.getCurrent() == 100) {
                    setBackgroundColor(0x66ffffff);
                } else {
                    setBackgroundColor(0);
                }
            }
            if (flashScroller.isFinished()) {
                // The background is cleared explicitly in case the last frame left it lit.
                setBackgroundColor(0);
                phase = phaseFadeOut;
                fadeScroller.start(0, 100, 1000);
            }
            break;
        case phaseFadeOut:
            if (fadeScroller.compute()) {
                // Traced: current 0 keeps alpha 1, and current 100 reaches 0.
                setAlpha(1 - fadeScroller.getCurrent() / 100);
            } else if (fadeScroller.isFinished()) {
                setAlpha(0);
                phase = phaseWait;
                // Later waits use 5000 ms rather than the first 3000 ms.
                waitScroller.start(0, 100, 5000);
            }

            break;
        }

    }

    @Override
    public void onStop() {
        fadeScroller.pause();
    }

    @Override
    public void onStart() {
        fadeScroller.resume();
    }
}
