/*
 * A View whose constructors all chain to the three-argument one, which calls initPaint to set a
 * radius range of 10 to 60, a duration of 200 and a red Paint.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class LockNotificationClickAnimView extends View{

    private int minRadius;
    private int maxRadius;
    private int duration;

    private Paint paint;


    public LockNotificationClickAnimView(Context context) {
        this(context,null);
    }

    public LockNotificationClickAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LockNotificationClickAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * These values are fixed here; nothing is read from the AttributeSet the constructor receives.
     */
    private void initPaint() {
        minRadius = 10;
        maxRadius = 60;
        duration = 200;

        paint = new Paint();
        paint.setColor(Color.RED);


    }



}
