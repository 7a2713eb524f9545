package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.scroller.SingleScroller;
import com.norroro.weathercommon.utils.BitmapManager;

/**
 * Draws a tree bitmap at its intrinsic size and rocks it back and forth about the bottom centre of
 * the image. setTree must be called before resize and drawing, since it supplies the bitmap and
 * the image size used by the bounds and the pivot. setMaxDegree and setDuration are read by
 * onAttach when the sway scroller starts. Each update then turns the scroller value into a
 * rotation, until stop() freezes it.
 */
public class ViewTreeSprite extends ViewSprite {
    public ViewTreeSprite(Context context) {
        super(context);
        initScrollers(context);
    }

    public ViewTreeSprite(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollers(context);
    }

    public ViewTreeSprite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollers(context);
    }

    private int treeId;
    private RectF bounds;
    private Bitmap treeBitmap;
    private BitmapManager bitmapManager;
    private SingleScroller swayScroller;

    /**
     * rectWidth and rectHeight hold the drawable's intrinsic size from setTree. viewHeight only
     * records the last height given to resize.
     */
    int viewHeight, rectWidth, rectHeight;
    private int maxDegree = 6;
    private int duration;

    private boolean stopping = false;

    private void initScrollers(Context context) {
        bitmapManager = new BitmapManager(context);

        swayScroller = new SingleScroller();
        swayScroller.setInterpolator(new LinearInterpolator());
    }

    public void setTree(int id) {
        treeId = id;
        treeBitmap = bitmapManager.getBitmap(id);
        // The size comes from the drawable, not from the bitmap returned by the manager.
        Drawable drawable = getResources().getDrawable(id);
        rectWidth = drawable.getIntrinsicWidth();
        rectHeight = drawable.getIntrinsicHeight();
    }

    public int getRectWith() {
        return rectWidth;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void stop() {
        stopping = true;
    }

    /**
     * Only takes effect if called before attachment, since onAttach and update both read it.
     */
    public void setMaxDegree(int degree) {
        maxDegree = degree;
    }

    public void setDuration(int time) {
        duration = time;
    }

    @Override
    protected void onAttach() {
        paint.setAntiAlias(true);
        // Runs 0 to four times the maximum angle, which update folds into one full swing and back.
        swayScroller.start(0, maxDegree * 4, duration, true);
    }

    @Override
    protected void onDetach() {
        bitmapManager.recycleBitmap(treeId);
        swayScroller.stop();
    }

    @Override
    public void resize(int w, int h) {
        viewHeight = h;
        // The image is drawn at its own size, not the view's, so setTree must come first.
        bounds = new RectF(0, 0, rectWidth, rectHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawBitmap(treeBitmap, null, bounds, paint);
    }

    @Override
    public void update() {
        if (!stopping)
            if (swayScroller.compute()) {
                // sway between -maxDegree and +maxDegree around the trunk base
                float rot = (maxDegree * 2 - Math.abs(maxDegree * 2
                        - swayScroller.getCurrent()));
                // The pivot is the bottom centre of the image.
                setPivotX(rectWidth / 2);
                setPivotY(rectHeight);
                setRotateDegrees(rot - maxDegree);
            }
    }

    @Override
    public void onStop() {
        swayScroller.pause();
    }

    @Override
    public void onStart() {
        swayScroller.resume();
    }
}
