/*
 * Animates one bitmap through a repeating cycle whose clock is a linear scroller started on
 * attach. Each update maps the scroller value to fade-in, hold and fade-out phases that drive
 * alpha, scale, offset translation and rotation together. setPictureRes loads the bitmap and its
 * intrinsic size, resize builds the draw rectangle from that size, and onStart and onStop resume
 * and pause the scroller with the painter's loop. Calling show keeps the sprite out of the cycle.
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

public class ViewHouseSprite extends ViewSprite {

    private BitmapManager bitmapManager;
    private SingleScroller scroller;
    private SingleScroller waitScroller;

    private float offsetX;
    private float offsetY;

    private int loopCount = 2;

    private int pictureRes;

    private Bitmap bitmap;

    /**
     * Drawable's intrinsic size, later used as the draw rectangle in resize.
     */
    int intrinsicWidth;
    int intrinsicHeight;

    int viewHeight;

    private RectF drawRect;
    private int rotateDirection = 1;

    private int degreeRange = 30;
    private int startDegree = 0;
    private int timeWait = 0;

    private boolean shown = false;


    public ViewHouseSprite(Context context) {
        super(context);
        initScrollers(context);
    }

    public ViewHouseSprite(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollers(context);
    }

    public ViewHouseSprite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollers(context);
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

    /**
     * Must be called before resize, since resize sizes drawRect from the intrinsic width and
     * height read here; the bitmap comes from this sprite's own BitmapManager.
     */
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

    /**
     * Stores a start and a span: setDegreeRange(10, 40) gives startDegree 10 and degreeRange 30,
     * so rotation swings from 10 toward 40.
     */
    public void setDegreeRange(int degree1, int degree2) {
        this.startDegree = degree1;
        this.degreeRange = degree2 - degree1;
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
        // Reloads the bitmap when onDetach recycled it on an earlier removal.
        if (pictureRes != 0 && (bitmap == null || bitmap.isRecycled())) {
            this.bitmap = this.bitmapManager.getBitmap(pictureRes);
        }
        // Unless show was called, the sprite starts invisible and the first phase fades it in.
        if (!shown) {
            this.setAlpha(0f);
        }
        this.setRotateDegrees(startDegree);

        // update compares the value against 1000, 1300 and 2500, a cycle sized to the 3000 passed
        // here.
        this.scroller.start(0, 3000, 3000, true);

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

        // A shown sprite keeps whatever transform it has and is not animated here.
        if (shown) {
            return;
        }

        if (!scroller.compute()) {
            return;
        }
        float currentTime = scroller.getCurrent();

        // Fade-in: at 500, alpha and scale are 0.5, translation is position plus half the offset,
        // and rotation is startDegree plus half of degreeRange, signed by rotateDirection.
        if (currentTime < 1000) {

            float alpha = (float) currentTime / 1000;
            this.setAlpha(alpha);
            this.setTranslationX(this.positionX + this.offsetX * alpha);
            this.setTranslationY(this.positionY + this.offsetY * alpha);

            this.setScale(alpha, alpha);
            this.setRotateDegrees(startDegree + degreeRange * alpha * rotateDirection);
        } else if (currentTime < 1300) {
            this.setAlpha(1f);
        } else if (currentTime < 2500) {
            // Fade-out runs the first phase backwards over 1200 units: at 1900, (1900 - 1300) /
            // 1200 = 0.5, so alpha, scale and offset are back to half.
            float alpha = (float) (currentTime - 1000 - 300) / 1200;
            this.setAlpha(1 - alpha);
            this.setTranslationX(this.positionX + this.offsetX * (1 - alpha));
            this.setTranslationY(this.positionY + this.offsetY * (1 - alpha));
            this.setScale(1 - alpha, 1 - alpha);
            this.setRotateDegrees(startDegree + degreeRange * (1 - alpha) * rotateDirection);

        } else {
            // Past 2500 the sprite is hidden and returned to its base position and start angle for
            // the rest of the cycle.
            this.reset();
        }


    }

    private void reset() {
        this.setAlpha(0f);
        this.setPosition(this.positionX, this.positionY);
        this.setRotateDegrees(startDegree);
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
