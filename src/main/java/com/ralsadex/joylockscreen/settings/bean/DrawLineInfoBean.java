package com.ralsadex.joylockscreen.settings.bean;

import android.graphics.Paint;

/**
 * One segment of a drawn pattern: start point, end point and the paint to draw it with.
 */
public class DrawLineInfoBean {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public Paint paint;

    public DrawLineInfoBean(float startX, float startY, float endX, float endY, Paint paint) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.paint = paint;
    }
}
