/*
 * Fades a single bitmap in over the whole view once after attaching. onAttach hides it and starts
 * a scroller from 0 to 100 over 5000 ms, and update maps the value to alpha 0–1, so after 2500 ms
 * it is about half visible. Nothing changes further once the scroller ends.
 */
package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.scroller.SingleScroller;
import com.norroro.weathercommon.utils.BitmapManager;

public class ViewFrostSprist extends ViewSprite{
	private RectF bounds;
	private Bitmap bitmap;
	private SingleScroller scroller ;
	private BitmapManager bitmapManager ;
	private int frostRes;

	public ViewFrostSprist(Context context) {
		super(context);
		init(context);
	}

	public ViewFrostSprist(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewFrostSprist(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		bitmapManager = new BitmapManager(context);
		scroller = new SingleScroller();
		scroller.setInterpolator(new LinearInterpolator());
	}

	public void setFrost(int resId) {
		this.frostRes = resId;
		bitmap = bitmapManager.getBitmap(resId);
	}

	@Override
	protected void onAttach() {
		paint.setAntiAlias(true);
		// 透明度为0
		setAlpha(0);
		scroller.start(0, 100, 5000);
	}

	@Override
	protected void onDetach() {
		bitmapManager.recycleBitmap(frostRes);
		scroller.stop();
	}

	@Override
	public void resize(int w, int h) {
		// The bitmap is stretched to fill the full size passed to resize.
		bounds = new RectF(0, 0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, null, bounds,  paint);
	}

	@Override
	public void update() {
		if ( scroller.compute() ) {
			// Dividing by 100 maps the 0–100 range to alpha 0–1; for example, 40 gives 0.4.
			setAlpha( scroller.getCurrent() / 100 );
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
