/*
 * Drifts one cloud bitmap sideways across the view and restarts it at a new random height, start
 * point and speed each time a pass ends. onAttach picks the first position and starts a linear
 * scroller. update turns the scroller value into an X translation, and once the scroller finishes,
 * resetPosition begins the next pass. Positions depend on the sizes from setViewSize and setCloud,
 * so both must be set before the sprite is attached.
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

public class ViewCloudSprite extends ViewSprite{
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
	private boolean rtl = false;  // 判断屏幕显示区域
	private int direction = 1;	// 控制移动方向


	public ViewCloudSprite(Context context) {
		super(context);
		init(context);
	}

	public ViewCloudSprite(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewCloudSprite(Context context, AttributeSet attrs, int defStyle) {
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

	public void setRtl( boolean rtl ) {
		this.rtl = rtl;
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
		// Height is a random 5–35% of the view height; for example, 20% of 800 places the cloud at
		// 200.
		cloudY = Random.nextFloatRange(5, 35)/100 * viewHeight;
		setTranslationY(cloudY);
		// 荧屏左边
		if (rtl) {
			// With rtl set, startX is 0–50% of the width plus the picture width, and the scroll
			// runs a full view width past it. Width 1000, picture 200 and a 20% draw give startX
			// 400, ending at x = -1000.
			startX = Random.nextFloatRange(0.f, 50.f) / 100 * viewWidth + pictureWidth;
			setTranslationX( direction * startX );
			scroller.start(0, startX + viewWidth, getDuration());
		} else { // 荧屏右边
			// Otherwise the cloud starts 100–150% of the width away, off the right edge, and the
			// scroll length stops it at x = -pictureWidth, just past the left edge. Width 1000 and
			// a 120% draw give startX 1200.
			startX = Random.nextFloatRange(100.f, 150.f) / 100 * viewWidth;
			setTranslationX(direction * startX);
			scroller.start(0, startX + pictureWidth, getDuration());
		}

	}

    private int getDuration() {
    	// Each pass gets a new duration of 15–25 seconds, so clouds move at varying speeds.
    	return (int) Random.nextFloatRange(15000.0f, 25000.0f);
    }

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		setTranslationX( x );
		setTranslationY( y );
	}

	@Override
	protected void onAttach() {
		paint.setAntiAlias(true);
		cloudY = Random.nextFloatRange(5, 35)/100 * viewHeight;
		setTranslationY(cloudY);
		if (rtl) {
			// The first pass uses wider ranges than resetPosition, so a cloud can already be on
			// screen when the view appears.
			startX = Random.nextFloatRange(-100.f, 50.f) / 100 * viewWidth + pictureWidth;
			setTranslationX( direction * startX );
			scroller.start(0, startX + viewWidth, getDuration());
		} else {
			startX = Random.nextFloatRange(0.f, 150.f) / 100 * viewWidth;
			setTranslationX( direction * startX );
			scroller.start(0, startX + pictureWidth, getDuration());
		}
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
		if (scroller.compute()) {
			// X is startX minus the scroller value, so it falls from startX toward the end point
			// as the scroller advances.
			setTranslationX( direction * (startX - scroller.getCurrent()) );
		}
		if (scroller.isFinished()) {
			resetPosition();
		}
	}

	/**
	 * 暂停动画
	 */
	@Override
	public void onStop() {
		scroller.pause();
	}

	@Override
	public void onStart() {
        scroller.resume();
	}
}
