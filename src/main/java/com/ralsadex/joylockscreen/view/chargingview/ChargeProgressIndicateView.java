/*
 * Draws a white 2 dp line at mid-height into an off-screen bitmap, which each draw copies onto the
 * view. setProgress adds a line from the 48 dp margin to a progress-dependent end. The bitmap is
 * never cleared, so earlier, longer lines stay visible.
 */
package com.ralsadex.joylockscreen.view.chargingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ChargeProgressIndicateView extends View{
	private Paint linePaint;
	private int width;
	private int height;
	private Bitmap buffer;
	private Canvas bufferCanvas;
	private float density;
	private float startX;
	private float endX;

	public ChargeProgressIndicateView(Context context) {
		this(context, null);
	}

	/**
	 * The line runs between 48 dp margins, so a full charge reaches the right edge.
	 */
	public ChargeProgressIndicateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		startX = 48 * density;
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(2 * density);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		width = right - left;
		height = bottom - top;
		// Created once, at the first layout's size; createBitmap throws for a zero width or
		// height, leaving buffer null so a later layout retries.
		if (buffer == null){
			try{
				buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}
		}
		if (bufferCanvas == null && buffer != null){
			bufferCanvas = new Canvas(buffer);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(buffer != null){
			canvas.drawBitmap(buffer, 0, 0, null);
		}
		super.onDraw(canvas);
	}
	
	public void setProgress(int v){
		float totalRange = getWidth() - 96 * density;
		float leftRangle = totalRange/2;
		
		// The left half of the range fills over 0 to 80 and the right half over 81 to 100. With
		// width 1000 px and density 2, totalRange is 808 and v=80 ends at 96+404=500, the centre.
		if (v <= 80){
			endX = startX + (leftRangle * v)/80;
		}else if (v > 80 && v < 100){
			endX = startX * 2 + leftRangle + (leftRangle * (v - 80))/20;
		}else{
			endX = totalRange + startX *2;
		}
		
		if (bufferCanvas != null){
			bufferCanvas.drawLine(startX, getHeight()/2, endX, getHeight()/2, linePaint);
		}
		
		invalidate();
	}
}
