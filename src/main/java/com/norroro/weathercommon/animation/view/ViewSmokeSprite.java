/*
 * Animates one bitmap as a puff of smoke on a repeating cycle whose clock is a linear scroller.
 * After a wait the puff appears, grows and drifts toward its offset. It then keeps drifting
 * vertically while it fades out, and is hidden and reset when the scroller finishes. setPictureRes
 * loads the bitmap and its intrinsic size, which resize turns into the draw rectangle. onStart and
 * onStop resume and pause the scroller, and show keeps the puff out of the animation.
 */
package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.interpolator.WaitInterpolator;
import com.norroro.weathercommon.scroller.SingleScroller;
import com.norroro.weathercommon.utils.BitmapManager;

public class ViewSmokeSprite extends ViewSprite {

    private BitmapManager bitmapManager;
    private SingleScroller scroller;
    private SingleScroller waitScroller;

    private float offsetX;
    private float offsetY;

    private int cycleCount = 1;

    private int pictureRes;

    private Bitmap bitmap;

    int intrinsicWidth;
    int intrinsicHeight;

    int viewHeight;

    private RectF drawRect;
    private int maxDegree = 30;
    /**
     * Scroller units before the puff appears; every later phase is shifted by this amount.
     */
    private int timeWait = 500;

    private boolean shown = false;

    /**
     * Scale added per 1000 visible units, so the puff grows from baseScale to baseScale + 0.5 by
     * the end of the growth phase.
     */
    private float scaleGrowth = 0.5f;

    public ViewSmokeSprite(Context context) {
        super(context);
        initScrollers(context);
    }

    public ViewSmokeSprite(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollers(context);
    }

    public ViewSmokeSprite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollers(context);
    }

    private float baseScale = 1f;
    public void setBaseScale(float baseScale){
        this.baseScale = baseScale;
    }

    /**
     * 初始化移动器
     */
    private void initScrollers(Context context) {

        this.bitmapManager = new BitmapManager(context);

        this.waitScroller = new SingleScroller();
        this.waitScroller.setInterpolator(new WaitInterpolator());

        this.scroller = new SingleScroller();
        this.scroller.setInterpolator(new LinearInterpolator());
    }

    public void setPictureRes(int pictureRes) {
        this.pictureRes = pictureRes;
        this.bitmap = this.bitmapManager.getBitmap(pictureRes);


        Drawable drawable = getResources().getDrawable(pictureRes);
        intrinsicWidth = drawable.getIntrinsicWidth();
        intrinsicHeight = drawable.getIntrinsicHeight();
    }

    public int getRectWith() {
        return intrinsicWidth;
    }

    public int getRectHeight() {
        return intrinsicHeight;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void show() {
        this.shown = true;
    }

    public void setMaxDegree(int maxDegree){
        this.maxDegree = maxDegree;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }


    public void setTimeWait(int timeWait) {
        this.timeWait = timeWait;
    }


    @Override
    protected void onAttach() {
        paint.setAntiAlias(true);
        if (!shown) {
            this.setAlpha(0f);
        }

        // update compares the value with timeWait + 1000, + 1800 and + 1900, so with the default
        // 500 wait the visible motion ends at 2400 of the 3800.
        this.scroller.start(0, 3800, 3800, true);

    }

    @Override
    protected void onDetach() {
        bitmapManager.recycleBitmap(pictureRes);
        scroller.stop();
    }

    @Override
    public void resize(int width, int height) {
        this.viewHeight = height;
        this.drawRect = new RectF(0, 0, intrinsicWidth, intrinsicHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, this.drawRect, paint);

    }

    @Override
    public void update() {


        if (shown) {
            return;
        }

        // When the scroller yields no value, a finished scroller still triggers reset so the puff
        // returns to its base state.
        if (!scroller.compute()) {
            if (scroller.isFinished()) {
                this.reset();
            }
            return;
        }
        float currentTime = scroller.getCurrent();

        // Nothing changes during the wait; the puff keeps whatever alpha the last reset or attach
        // left.
        if (currentTime < this.timeWait) {
            return;
        }

        // Growth: at 1000 with the default wait, 500 / 1800, about 0.28 of the offset, is applied
        // and scale is baseScale + 0.25.
        if (currentTime < this.timeWait + 1000) {
            this.setAlpha(1f);
            this.setTranslationX(this.positionX + this.offsetX * ((currentTime - this.timeWait) / 1800));
            this.setTranslationY(this.positionY + this.offsetY * ((currentTime - this.timeWait) / 1800));
            this.setScale(this.baseScale + ((currentTime - this.timeWait) / 1000) * this.scaleGrowth, this.baseScale + ((currentTime - this.timeWait) / 1000) * this.scaleGrowth);
            return;
        } else if (currentTime < this.timeWait + 1000 + 800) {
            this.setTranslationY(this.positionY + this.offsetY * ((currentTime - this.timeWait) / 1800));
            this.setAlpha(1 - (currentTime - this.timeWait - 1000) / 900);
            return;
        } else if (currentTime < this.timeWait + 1000 + 800 + 100) {
            this.setAlpha(1 - (currentTime - this.timeWait - 1000) / 900);
        } else {
            this.setAlpha(0f);
        }

        // Only the final two phases reach this check; the earlier ones return above.
        if (scroller.isFinished()) {
            this.reset();
        }

    }



    @Override
    public void onStop() {
        this.scroller.pause();
    }

    /**
     * Restores the hidden state, the base vertical position and the base scale; x translation is
     * left as it was.
     */
    public void reset(){
        this.setAlpha(0f);
        this.setTranslationY(this.positionY);
        this.setScale(this.baseScale,this.baseScale);
    }

    @Override
    public void onStart() {
        this.scroller.resume();
    }
}
