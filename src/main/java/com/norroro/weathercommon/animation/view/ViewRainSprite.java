/*
 * Draws one falling raindrop line whose vertical travel comes from a linear scroller and whose
 * horizontal position drifts left with depth and wraps across the view width. setViewSize supplies
 * the area. onAttach picks a random stroke width and calls reset, which picks a random start above
 * the top and a fall duration. update calls reset again once the scroller finishes. The rtl flag
 * mirrors the start x into negative values and changes the wrap bound.
 */
package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.R;
import com.norroro.weathercommon.scroller.SingleScroller;
import com.norroro.weathercommon.utils.Random;

public class ViewRainSprite extends ViewSprite {
    private static final int[] colors = {0x19000000, 0x0C000000, 0x21000000};
    /**
     * Shared by every instance and refilled by each constructor from the same dimensions.
     */
    private static float[] strokeWidths = new float[2];
    private float maxLength;
    private float maxDuration;
    private float wrappedX;
    private float minLength;
    private boolean rtl;
    private int width;
    private int height;
    private SingleScroller scroller;
    private Resources resources;

    /**
     * speed is the longest fall time for a full-height drop. setViewSize must be called before setUp,
     * because attaching calls reset.
     */
    public ViewRainSprite(Context context, float speed) {
        super(context);
        this.rtl = false;
        this.resources = context.getResources();
        strokeWidths[0] = this.resources.getDimension(R.dimen.rain_width_small);
        strokeWidths[1] = this.resources.getDimension(R.dimen.rain_width_big);
        this.minLength = this.getResources().getDimension(R.dimen.rain_length_small);
        this.maxLength = this.getResources().getDimension(R.dimen.rain_length_big);
        // Upper bound of fall time for a drop starting at the top edge; reset scales it by the
        // actual distance.
        this.maxDuration = speed;
    }

    public void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    @Override
    protected void onAttach() {
        this.scroller = new SingleScroller();
        this.scroller.setInterpolator(new LinearInterpolator());
        this.paint.setStrokeWidth(Random.nextFloatRange(ViewRainSprite.strokeWidths[0], ViewRainSprite.strokeWidths[1]));
        this.paint.setAntiAlias(true);
        this.reset();
    }

    private void reset() {
        // rtl negates the random x so the drop starts within -width..0.
        this.positionX = (this.rtl ? -1 : 1) * Random.nextFloat(this.width * 1.0f);
        // Starts between a tenth of the height above the top and one long drop length above it;
        // height / 10 is integer division.
        this.positionY = Random.nextFloatRange(-this.height / 10, -this.getResources().getDimension(R.dimen.rain_length_big));
        this.setTranslationX(this.positionX);
        this.setTranslationY(this.positionY);
        // Duration scales the random time by the distance fraction: height 1000, start -100 and
        // maxDuration 2000 give 1.1 times 1000..2000, so 1100..2200.
        this.scroller.start(this.positionY, this.height - this.positionY, (int) ((this.height - this.positionY) / this.height * Random.nextFloatRange(this.maxDuration / 2.0f, this.maxDuration)));
    }

    @Override
    protected void onDetach() {
        this.scroller.stop();
    }

    @Override
    public void resize(int width, int height) {
        this.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Matches only when the random stroke width equals one of the two bounds; either way the
        // last line below is still drawn, with a random length and a fresh alpha on every draw.
        if (this.paint.getStrokeWidth() == ViewRainSprite.strokeWidths[0]) {
            this.paint.setColor(this.resources.getColor(R.color.gray));
            this.paint.setAlpha((int) Random.nextFloatRange(40, 80));
            canvas.drawLine(this.getResources().getDimension(R.dimen.rain_width_offset), 0, 2.0f, this.getResources().getDimension(R.dimen.rain_length_small), this.paint);
        } else if (this.paint.getStrokeWidth() == ViewRainSprite.strokeWidths[1]) {
            this.paint.setColor(this.resources.getColor(R.color.gray));
            this.paint.setAlpha((int) Random.nextFloatRange(20, 80));
            canvas.drawLine(this.getResources().getDimension(R.dimen.rain_width_offset), 0, 2.0f, this.getResources().getDimension(R.dimen.rain_length_big), this.paint);
        }
        this.paint.setColor(this.resources.getColor(R.color.gray));
        this.paint.setAlpha((int) Random.nextFloatRange(40, 80));
        canvas.drawLine(this.getResources().getDimension(R.dimen.rain_width_offset), 0, 2.0f, Random.nextFloatRange(this.minLength, this.maxLength), this.paint);
    }

    @Override
    public void update() {
        if (this.scroller.compute()) {
            this.setTranslationY(this.scroller.getCurrent());
            // Drifts left by up to a fifth of the width over a full height: width 1000, height
            // 1000, positionX 100 and current 500 give 100 - 100 = 0.
            this.wrappedX = this.positionX - this.width * 0.2f * this.scroller.getCurrent() / this.height;
            if (this.rtl) {
                this.setTranslationX((this.wrappedX < -this.width) ? (this.wrappedX + this.width) : this.wrappedX);
            } else {
                // Below 0 the x wraps by adding the width, so -50 becomes 950; for rtl the bound
                // is -width instead.
                this.setTranslationX((this.wrappedX < 0.0f) ? (this.wrappedX + this.width) : this.wrappedX);
            }
        }
        // Checked on every update so a finished drop respawns at a new random start with a new
        // duration.
        if (this.scroller.isFinished()) {
            this.reset();
        }
    }

    @Override
    public void onStop() {
        this.scroller.pause();
    }

    @Override
    public void onStart() {
        this.scroller.resume();
    }
}
