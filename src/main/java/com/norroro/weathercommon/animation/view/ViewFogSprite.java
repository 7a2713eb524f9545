/*
 * Pulses one fog bitmap's transparency and size in place, using two linearly interpolated
 * scrollers started together in onAttach. The move scroller drives alpha up and down across the
 * range given to setRange. The scale scroller drives a swell that rises and falls over the same
 * duration. setRange must be called before attaching, since moveRange sets the move scroller's
 * span.
 */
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

public class ViewFogSprite extends ViewSprite {

	private RectF bounds;
	private Bitmap bitmap;
	private int viewHeight ;
	private SingleScroller moveScroller ;
	private SingleScroller scaleScroller ;
	//图片宽高
	int pictureWidth;
	int pictureHeight;
	private BitmapManager bitmapManager ;
	private int fogRes;
	private int moveRange;
	private boolean stopped = false;
	private boolean scaling = true;
	private int duration = 12000;

	public ViewFogSprite(Context context) {
		super(context);
		init(context);
	}
	public ViewFogSprite(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ViewFogSprite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		bitmapManager = new BitmapManager(context);
		moveScroller = new SingleScroller();
		moveScroller.setInterpolator(new LinearInterpolator());
		scaleScroller = new SingleScroller();
		scaleScroller.setInterpolator(new LinearInterpolator());
	}

	public void setFog(int resId) {
		fogRes = resId;
		bitmap = bitmapManager.getBitmap(fogRes);
		Drawable drawable = getResources().getDrawable(fogRes);
		this.pictureWidth = drawable.getIntrinsicWidth();
		this.pictureHeight = drawable.getIntrinsicHeight();
	}

	public int getRectWith() {
		return pictureWidth;
	}

	public int getRectHeight() {
		return pictureHeight;
	}

	public void setRange(int start,int end) {
		this.viewHeight = end;

		// setRange(20, 80) gives viewHeight 80 and moveRange 60.
		this.moveRange = viewHeight - start ;
	}

	public void setDuration( int duration ) {
		this.duration = duration;
	}

	@Override
	protected void onAttach() {
		paint.setAntiAlias(true);
		if (!stopped) {
			setAlpha(0);
		}
		// Runs to twice moveRange so the value passes moveRange at the halfway point, where alpha
		// peaks.
		moveScroller.start(0, moveRange * 2, duration, true);
		if ( scaling ) {
			// 0->68, 在update中映射为 0->34->0
			scaleScroller.start(0, 68, duration, true);
		}
	}

	@Override
	protected void onDetach() {
		bitmapManager.recycleBitmap(fogRes);
		moveScroller.stop();
	}

	@Override
	public void resize(int w, int h) {
		// The bitmap is drawn at its intrinsic size; the resize arguments are ignored.
		this.bounds = new RectF(0, 0, pictureWidth, pictureHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, null, bounds, paint);
	}


	@Override
	public void update() {
		if (stopped) {
			return;
		}
		if (moveScroller.compute()) {
			// Alpha is lowest at both ends and highest at the midpoint. With setRange(20, 80) the
			// argument goes from 20/100 at the ends to 80/100 when the value is 60.
			setAlpha( (viewHeight - Math.abs(moveRange - moveScroller.getCurrent())) / 100 );
		}
		// 缩放按三角形变化: 0->34->0
		if ( scaling ) {
			// 分两半
			// 0->34 34->0
			if ( scaleScroller.compute() ) {
				// At a scroller value of 51 this gives 34 - 17 = 17, so the bitmap is drawn at
				// 1.17 times its size.
				float scale = 34 - Math.abs(34 - scaleScroller.getCurrent());
	        	setScale(1 + scale/100 , 1 + scale/100);
			}
		}
	}

	@Override
	public void onStop() {
		moveScroller.pause();
		scaleScroller.pause();
	}

	@Override
	public void onStart() {
		moveScroller.resume();
		scaleScroller.resume();
	}
}
