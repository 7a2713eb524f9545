/*
 * Draws a fixed crescent: two 80-pixel circles 40 pixels apart are added to one path in opposite
 * directions, and drawing is clipped to the left part of the first circle. It has no animation;
 * update, onStart and onStop do nothing.
 */
package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 月亮视图
 *
 */
public class ViewMoonSprite extends ViewSprite {

    private float radius;

    private float gap;

    private Path path = new Path();

    private RectF clipRect = new RectF();


    public ViewMoonSprite(Context context) {
        super(context);
    }

    public ViewMoonSprite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMoonSprite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttach() {
        this.paint.setColor(0xFFFFFFFF);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDetach() {

    }

    @Override
    public void resize(int width, int height) {
        this.gap = 40f;
        this.radius = 80f;
        path.reset();
        // With opposite winding, the overlap of the two circles cancels under the default non-zero
        // fill, leaving a crescent on the left.
        path.addCircle(this.radius, this.radius, this.radius, Path.Direction.CCW);
        path.addCircle(this.radius + gap, this.radius, this.radius, Path.Direction.CW);


        // Clip width radius + gap / 2 = 100 keeps x from 0 to 100 over the full 160 height, hiding
        // the outer part of the right circle.
        this.clipRect.set(0, 0, this.radius + gap / 2f, this.radius * 2f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipRect(this.clipRect);
        canvas.drawPath(path, paint);
    }

    @Override
    public void update() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

}
