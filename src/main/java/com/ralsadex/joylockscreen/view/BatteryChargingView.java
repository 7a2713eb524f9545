/*
 * Draws a battery icon from bitmaps supplied as XML attributes: a default body, a partial fill
 * whose width follows the charge level, and a symbol placed to the right of the body. Only the
 * attribute-taking constructor loads the bitmaps, so a view built with the context-only
 * constructor measures as 0 by 0 and draws nothing. setCurrentLevel stores the level and
 * invalidates, and onDraw picks the fill and symbol images from it.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.LogUtils;

/**
 * Battery icon whose body is filled according to the current charge level.
 */
public class BatteryChargingView extends View {
    //representing  body width
    private int bodyWidth;
    //representing  body height
    private int bodyHeight;
    //representing  symbol width
    private int symbolWidth;
    //representing  symbol height
    private int symbolHeight;

    /**
     * Pixel sizes of the default bitmaps; they serve as source rectangles for every body and
     * symbol image, so the charging and alert bitmaps are expected to match the default ones in
     * size.
     */
    private int bodyBitmapWidth;
    private int bodyBitmapHeight;
    private int symbolBitmapWidth;
    private int symbolBitmapHeight;
    //default body image
    private Bitmap bodyDefaultBitmap;
    //good (charging) body image
    private Bitmap bodyChargingBitmap;
    //bad (low) body image
    private Bitmap bodyAlertBitmap;
    //default symbol image
    private Bitmap symbolDefaultBitmap;
    //full symbol image
    private Bitmap symbolChargingBitmap;

    //current battery level
    private int currentLevel;

    //used in callback onMeasure
    private int measuredWidth;
    private int measuredHeight;

    public BatteryChargingView(Context context) {
        super(context);
    }

    public BatteryChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    /**
     * load attributes from xml
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.battery_charging_view);
        // Each drawable is cast to BitmapDrawable, so any other drawable type given in XML throws
        // ClassCastException.
        bodyDefaultBitmap = ((BitmapDrawable) typedArray.getDrawable(R.styleable.battery_charging_view_battery_body_default)).getBitmap();
        bodyChargingBitmap = ((BitmapDrawable) typedArray.getDrawable(R.styleable.battery_charging_view_battery_body_charging)).getBitmap();
        bodyAlertBitmap = ((BitmapDrawable) typedArray.getDrawable(R.styleable.battery_charging_view_battery_body_alert)).getBitmap();
        symbolDefaultBitmap = ((BitmapDrawable) typedArray.getDrawable(R.styleable.battery_charging_view_battery_symbol_default)).getBitmap();
        symbolChargingBitmap = ((BitmapDrawable) typedArray.getDrawable(R.styleable.battery_charging_view_battery_symbol_charging)).getBitmap();

        // Display sizes fall back to the default bitmaps' own pixel sizes when the attribute is
        // absent.
        bodyWidth = (int) typedArray.getDimension(R.styleable.battery_charging_view_battery_body_width, bodyDefaultBitmap.getWidth());
        bodyHeight = (int) typedArray.getDimension(R.styleable.battery_charging_view_battery_body_height, bodyDefaultBitmap.getHeight());
        symbolWidth = (int) typedArray.getDimension(R.styleable.battery_charging_view_battery_symbol_width, symbolDefaultBitmap.getWidth());
        symbolHeight = (int) typedArray.getDimension(R.styleable.battery_charging_view_battery_symbol_height, symbolDefaultBitmap.getHeight());
        typedArray.recycle();

        bodyBitmapWidth = bodyDefaultBitmap.getWidth();
        bodyBitmapHeight = bodyDefaultBitmap.getHeight();
        symbolBitmapWidth = symbolDefaultBitmap.getWidth();
        symbolBitmapHeight = symbolDefaultBitmap.getHeight();

        // The symbol sits beside the body, so the width is their sum and the height is the body
        // height alone.
        measuredWidth = bodyWidth + symbolWidth;
        measuredHeight = bodyHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Whatever the parent's measure spec allows, the final size is always the size computed
        // from the attributes.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw when the bitmaps were not loaded from xml attributes.
        if (bodyDefaultBitmap == null) {
            return;
        }

        Paint paint = new Paint();

        canvas.drawBitmap(bodyDefaultBitmap, new Rect(0, 0, bodyBitmapWidth, bodyBitmapHeight), new Rect(0, 0, bodyWidth, bodyHeight), paint);
        // Levels of 10 or below use the alert fill and anything higher uses the charging fill; the
        // symbol switches only at exactly 100.
        Bitmap bodyBitmap = currentLevel <= 10 ? bodyAlertBitmap : bodyChargingBitmap;
        Bitmap symbolBitmap = currentLevel == 100 ? symbolChargingBitmap : symbolDefaultBitmap;

        LogUtils.d("Charging", " 1 = " + bodyWidth * currentLevel / 100 + " 2 = " + bodyWidth + " 3 = " + bodyHeight + " 4 = " + currentLevel);
        // Fill width scales by integer division: with a 200-pixel bitmap, a 100-pixel body and
        // level 45, the source width is 90 and the destination width is 45.
        canvas.drawBitmap(bodyBitmap, new Rect(0, 0, bodyBitmapWidth * currentLevel / 100, bodyBitmapHeight), new Rect(0, 0, bodyWidth * currentLevel / 100, bodyHeight), paint);
        // The symbol is vertically centered in the view: a 40-pixel view height with a 20-pixel
        // symbol gives top 10 and bottom 30.
        canvas.drawBitmap(symbolBitmap, new Rect(0, 0, symbolBitmapWidth, symbolBitmapHeight), new Rect(bodyWidth, (getHeight() - symbolHeight) / 2, bodyWidth + symbolWidth, (getHeight() - symbolHeight) / 2 + symbolHeight), paint);
    }

    public void setCurrentLevel(int level) {
        // The level is stored as given, without clamping to 0 through 100.
        currentLevel = level;
        invalidate();
    }
}
