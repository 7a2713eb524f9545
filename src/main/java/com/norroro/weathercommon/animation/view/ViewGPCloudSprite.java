/*
 * Moves one cloud bitmap from right to left across the view, with lower clouds taking less time.
 * onAttach scrolls from the inherited starting position. update negates the scroller value into an
 * X translation and calls resetPosition when a pass ends, which picks a new start beyond the right
 * edge and a new height. Durations divide by viewWidth and positions by viewHeight, so setViewSize
 * must be called with nonzero sizes before attaching.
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
import com.norroro.weathercommon.utils.Random;

public class ViewGPCloudSprite extends ViewSprite{
	private Context context;
	private RectF bounds;
	private Bitmap bitmap;
	private SingleScroller scroller ;
	private int viewWidth;
	private int viewHeight;
	private float startX;
	private float cloudY;
	//图片宽高
	int pictureWidth;
	int pictureHeight;
	private BitmapManager bitmapManager ;
	private int cloudRes;
	private boolean stopped = false;


	public ViewGPCloudSprite(Context context) {
		super(context);
		init(context);
	}

	public ViewGPCloudSprite(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewGPCloudSprite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.bitmapManager = new BitmapManager(context);
		scroller = new SingleScroller();
		scroller.setInterpolator(new LinearInterpolator());
	}
	
	public void setCloud(int resId) {
		cloudRes = resId;
		bitmap = bitmapManager.getBitmap(resId);
		Drawable drawable = getResources().getDrawable(cloudRes);
		this.pictureWidth = drawable.getIntrinsicWidth();
		this.pictureHeight = drawable.getIntrinsicHeight();
	}
	
	public void stop() {
		stopped = true ;
	}
	
	public int getRectWith() {
		return pictureWidth;
	}

	public int getRectHeight() {
		return pictureHeight;
	}
	
	public void setViewSize( int w, int h ) {
		this.viewWidth = w;
		this.viewHeight = h;
	}
	
	
	private void resetPosition() {
		// Start X is random between one and two view widths, so each new pass begins off the right
		// edge.
		startX = Random.nextFloatRange(0.f, 30.f) / 30.f * viewWidth + viewWidth;
		float factor = Random.nextFloatRange(5.f, 40.f)/100;
		cloudY = viewHeight * factor;
		setTranslationX(startX);
		setTranslationY(cloudY);

		// The scroller runs from -startX, so the negated value starts at x = startX and ends at
		// -(startX + viewWidth). Duration grows with distance and shrinks as the cloud sits lower:
		// width 1000, startX 1500 and factor 0.25 give 0.5 × 30000 × 2.5 = 37500 ms.
		scroller.start(-startX, startX + viewWidth, (int) ((1.f - (factor + factor)) * (30000.f * (startX + viewWidth) / (viewWidth ))));
	}

	@Override
	protected void onAttach() {
		paint.setAntiAlias(true);
		// Vertical position as a fraction of the view height, used the same way as factor in
		// resetPosition.
		float factor = positionY / viewHeight;

		// Width 1000, positionX 500 and positionY at 20% of the height give 0.6 × 30000 × 1.5 =
		// 27000 ms, moving x from 500 to -1500.
		scroller.start(-positionX, viewWidth + positionX, (int) ((1.f - (factor + factor)) * (30000.f * (viewWidth + positionX) / (viewWidth ))));
	}

	@Override
	protected void onDetach() {
		bitmapManager.recycleBitmap(cloudRes);
		scroller.stop();
	}

	@Override
	public void resize(int w, int h) {
		this.bounds = new RectF(0, 0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, null, bounds,  paint);
	}


	@Override
	public void update() {
		if (stopped) {
			return;
		}
		if ( scroller.compute() ) {
			setTranslationX(-scroller.getCurrent());
		}
		if (scroller.isFinished()) {
			resetPosition();
		}
	}

	@Override
	public void onStop() {
		scroller.pause();
	}

	@Override
	public void onStart() {
        scroller.resume();
	}
}
