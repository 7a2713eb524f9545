/*
 * Loops a lightning effect in six phases, held in phase and timed by one linear scroller that each
 * phase restarts with its own range and duration. update applies alpha or a clip height from the
 * scroller value for the current phase, then moves to the next phase once the scroller finishes.
 * The flash and thunder bitmaps are swapped through currentBitmap, and a clip rectangle reveals
 * the thunder image from the top down. currentBitmap starts as the flash bitmap set by setFlash.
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

public class ViewGPThunderSprite extends ViewSprite {
	
	private RectF bounds;
	private Bitmap thunderBitmap ;
	private Bitmap flashBitmap ;
	private Bitmap currentBitmap ;
	private RectF clipRect; // 只在Y轴上裁剪
	//图片宽高
	int pictureWidth;
	int pictureHeight;

	private boolean stopped = false;
	private boolean loop = true;
	private int timeWait = 1000 ; // 等待的时间
	private int phase = 1;
	private SingleScroller scroller ;
	private BitmapManager bitmapManager ;
	/**
	 * Holds whichever resource was set last, flash or thunder; flashResId keeps the flash resource
	 * separately for recycling.
	 */
	private int resId;
	private int flashResId;
	

	public ViewGPThunderSprite(Context context) {
		super(context);
		init(context);
	}

	public ViewGPThunderSprite(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewGPThunderSprite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		bitmapManager = new BitmapManager(context);
		scroller = new SingleScroller();
		scroller.setInterpolator(new LinearInterpolator()); // 0.0-1.0
	}

	public void setFlash(int res) {
		resId= res;
		flashResId = res;
		flashBitmap = bitmapManager.getBitmap(resId);
		currentBitmap = flashBitmap ;
		Drawable drawable = getResources().getDrawable(resId);
		this.pictureWidth = drawable.getIntrinsicWidth();
		this.pictureHeight = drawable.getIntrinsicHeight();
	}

	public void setThunder(int res) {
		resId = res;
		thunderBitmap = bitmapManager.getBitmap(resId);
	}

	public int getRectWith() {
		return pictureWidth;
	}

	public int getRectHeight() {
		return pictureHeight;
	}

	public void setTIMEWAIT(int time) {
		this.timeWait = time ;
	}

	@Override
	protected void onAttach() {
		paint.setAntiAlias(true);
		if (!stopped) {
			setAlpha(0);
		}
		clipRect = new RectF(0, 0, overrideWidth, overrideHeight);
		// 首次等待timeWait毫秒
		scroller.start(0, 100, timeWait);
	}

	@Override
	protected void onDetach() {
		bitmapManager.recycleBitmap(resId);
		// Skips the flash resource when it is the same one just recycled, so it is not recycled
		// twice.
		if (flashResId != 0 && flashResId != resId) {
			bitmapManager.recycleBitmap(flashResId);
		}
		scroller.stop();
	}


	@Override
	public void resize(int w, int h) {
		this.bounds = new RectF(0, 0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画布只绘制矩形大小的图片
		canvas.clipRect(clipRect);
		canvas.drawBitmap(currentBitmap, null, bounds,  paint);
	}


	/**
	 * 分阶段动画:
	 * 1 等待
	 * 2 闪电来回闪动 1500ms
	 * 3 切换为雷电图片, 等待500ms
	 * 4 由上往下显示 300ms
	 * 5 等待500ms
	 * 6 渐隐 500ms, 之后等待10000ms重新开始
	 */
	@Override
	public void update() {
		if (stopped) {
			return;
		}
		switch (phase) {
		case 1:
			// Wait phases ignore the value and advance only once the scroller reports it has
			// finished.
			if ( !scroller.compute() ) {
				if ( scroller.isFinished() ) {
					phase = 2 ;
					scroller.start(0, 400, 1500);
				}
			}
			break;
		case 2:
			if (scroller.compute() ) {
				// The value runs 0–400, so value/100 mod 2 rises and falls twice: 0 and 200 give
				// alpha 0, 100 and 300 give 1, and 150 gives 1 - 0.5 = 0.5.
				setAlpha(1- Math.abs(1 - scroller.getCurrent() / 100 % 2));// 来回闪动--0-1-0-1-0-1
			}

			if (scroller.isFinished()) {
				phase = 3;
				currentBitmap = thunderBitmap ;
				// A zero clip bottom hides the thunder bitmap until phase 4 grows the clip.
				clipRect.bottom = 0 ;
				postInvalidate();
				scroller.start(0, 100, 500);

			}

			break;
		case 3:
			if (!scroller.compute()) {
				if ( scroller.isFinished() ) {
					phase = 4;
					setAlpha(1);
					scroller.start(0, 200, 300);
				}
			}

			break;
		case 4:
			if ( scroller.compute() ) {
				// The value runs to 200 over 300 ms, so the clip reaches the full height at 100,
				// after 150 ms. Later values only push it past the bottom.
				clipRect.bottom = overrideHeight * scroller.getCurrent() / 100;
				postInvalidate();
			}

			if (scroller.isFinished()) {
				phase = 5;
				scroller.start(0, 100, 500);
			}

			break;
		case 5:
			if ( !scroller.compute() ) {
				if ( scroller.isFinished() ) {
					phase = 6;
					scroller.start(0, 100, 500);
				}
			}
			break;
		case 6:
			if ( scroller.compute() ) {
				setAlpha( 1 - scroller.getCurrent() / 100 );
			}
			if ( scroller.isFinished() ) {
				phase = 1;
				// The clip bottom stays at full height, so the flash is shown whole in the next
				// phase 2.
				currentBitmap = flashBitmap ;
				postInvalidate();
				// The next cycle waits 10000 ms rather than timeWait, which sets only the first
				// wait in onAttach.
				scroller.start(0, 100, 10000);
			}
			break;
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
