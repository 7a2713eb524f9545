/*
 * Image view that clips drawing to a rectangle anchored at the top-left, so only a
 * progress-dependent left part of the image shows.
 */
package com.ralsadex.joylockscreen.view.chargingview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

public class ChargeProgressClipImageView extends ImageView{

	private Rect clipRect = new Rect();
	private int clipOffset;
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipRect(clipRect);
		super.onDraw(canvas);
	}
	
	/**
	 * 设定当前进度
	 * @param v 0-100间的数值。超过100将被视为100
	 */
	public void setProgress(int v){
		clipRect.bottom = getHeight();
		// Up to 80 the clip ends clipOffset short of the centre, 81 to 99 clipOffset past it, and
		// 100 or more shows the full width.
		if (v <= 80){
			clipRect.right = getWidth()/2 - clipOffset;
		}else if (v > 80 && v < 100){
			clipRect.right = getWidth()/2 + clipOffset;
		}else{
			clipRect.right = getWidth();
		}
		invalidate();
	}

	protected ChargeProgressClipImageView() {
		super(null);
	}
}
