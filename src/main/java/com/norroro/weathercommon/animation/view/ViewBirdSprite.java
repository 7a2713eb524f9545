/*
 * Fades, moves, scales and rotates one bitmap along a fixed timeline driven by one linearly
 * interpolated scroller that runs from 0 to 3800 over 3800 ms. onAttach starts the scroller, and
 * update reads its value each frame and picks a time window. What happens in each window depends
 * on status, which must be REST, APPEARING or FLYING for anything to change. The picture size from
 * setPictureRes feeds resize, so setPictureRes must run before resize and before drawing.
 */
package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.interpolator.WaitInterpolator;
import com.norroro.weathercommon.scroller.SingleScroller;
import com.norroro.weathercommon.utils.BitmapManager;

public class ViewBirdSprite extends ViewSprite{
	private RectF bounds;
	private SingleScroller animScroller ;
	private SingleScroller waitScroller ;
	private int pictureRes ;
	private Bitmap bitmap ;
	//layout的高度
	int viewHeight ;
	//图片宽高
	int pictureWidth;
	int pictureHeight ;
	private float moveX ;
	private float moveY ;
	/**
	 * Starts at 0, which matches none of the three states below, so until setStatus is called
	 * update changes nothing and resetState leaves the bitmap at alpha 0.
	 */
	private int status = 0 ;
	private BitmapManager bitmapManager ;
	private int rotateDirection = 1 ; // 1为顺时针旋转，反之，则为逆时针旋转
	private int	timeWait = 500 ; // 等待的时间
	private float ratio = 1 / 2.f ;
	private boolean stopped = false ;
	private int maxDegree = 30 ;
	private int startDegree = 0 ;
	private float baseScale = 1.0f ;
	private final static int REST				= 1;
	private final static int APPEARING			= 2;
	private final static int FLYING				= 3;


	public ViewBirdSprite(Context context) {
		super(context);
		init(context);
	}
	public ViewBirdSprite(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ViewBirdSprite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setBaseScale(float scale) {
		this.baseScale = scale;
	}

	private void init(Context context) {
		bitmapManager = new BitmapManager(context);
		waitScroller = new SingleScroller();
		waitScroller.setInterpolator(new WaitInterpolator());
		animScroller = new SingleScroller();
		animScroller.setInterpolator(new LinearInterpolator());
	}

	public void setPictureRes(int resId) {
		this.pictureRes = resId;
		bitmap = bitmapManager.getBitmap(resId);
		Drawable drawable =getResources().getDrawable(pictureRes);
		this.pictureWidth = drawable.getIntrinsicWidth();
		this.pictureHeight = drawable.getIntrinsicHeight();
	}

	public int getRectWith() {
		return pictureWidth;
	}

	public int getRectHeight() {
		return pictureHeight;
	}

	public float getPositionX() {
		return positionX ;
	}

	public float getPositionY() {
		return positionY ;
	}

	public void stop() {
		stopped = true ;
	}
	public void setMaxDegree(int maxDegree) {
		this.maxDegree = maxDegree ;
	}

	public void setMove(float moveX,float moveY) {
		this.moveX = moveX ;
		this.moveY = moveY ;
	}

	/**
	 * 设置角度范围
	 * @param start 初始角度
	 * @param end 结束角度
	 */
	public void setDegreeRange(int start,int end) {
		this.startDegree = start ;
		// The sweep is stored, not the end angle: setDegreeRange(10, 40) gives startDegree 10 and
		// maxDegree 30, so a clockwise flight turns from 10 to 40 degrees.
		this.maxDegree = end - start ;
	}

	public void setTimeWait(int time) {
		this.timeWait = time ;
	}

	public void setStatus(int status){
		this.status = status ;
	}

	private boolean isResting() {
		return (status == REST);
	}

	private boolean isAppearing() {
		return (status == APPEARING);
	}

	private boolean isFlying() {
		return (status == FLYING);
	}

	@Override
	protected void onAttach() {
		paint.setAntiAlias(true);
		// Only a sprite that is neither stopped nor resting starts hidden; a resting one keeps its
		// current alpha.
		if (!stopped && !isResting()) {
			setAlpha(0);
		}
		animScroller.start(0, 3800, 3800,true);
	}

	@Override
	protected void onDetach() {
		bitmapManager.recycleBitmap(pictureRes);
		animScroller.stop();
	}

	@Override
	public void resize(int w, int h) {
		this.viewHeight = h ;
		// The bitmap is drawn at its intrinsic size; w is ignored and only h is kept.
		bounds = new RectF(0, 0, pictureWidth, pictureHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, null, bounds, paint);
	}

	/**
	 * 鸟的状态的改变
	 * times 200 200 500 400 500 -->1800
	 * rest 0 200
	 * appearing 200 400
	 * flying 400 900 flying 900 1300 flying 1800
	 */
	@Override
	public void update() {
		if (stopped)  {
			return ;
		}
		if (animScroller.compute()) {
			float time = animScroller.getCurrent();
			if (time < 200) { // stop状态
				return ;
			} else if (time < 400) { // appearing 状态
				if (isAppearing()) {
					setAlpha(1);
				}
				if (isResting()) {
					setAlpha(0);
				}
			} else if (time < 900) {
				if (isFlying()) {
					// Flight progress over the 400–900 window, 0 at 400 and 1 at 900. At time 650
					// the factor is 0.5, giving half alpha, half of the move offset from the
					// inherited position, half scale and a rotation of startDegree plus half the
					// sweep.
					float factor = ((time - 200 - 0  - 200) /  500.f);
					setAlpha(factor);
					setTranslationX(factor * moveX + positionX);
					setTranslationY(factor * moveY + positionY);
					setScale(factor,factor);
					setRotateDegrees(startDegree +  rotateDirection * factor * maxDegree);
				}
			} else if (time < 1300) {
				if (isFlying()) {
					setAlpha(1);
				}
			} else if (time < 1800) {
				if (isFlying()) {
					// Fades out over 1300–1800: at time 1550 the alpha is 1 - 250/500 = 0.5.
					setAlpha(1 - (time - 200 - 0 - 500 - 400 - 200) / 500.f);
				}
			} else {
				// Every frame with a value of 1800 or more lands here, so resetState runs
				// repeatedly for the rest of the scroller's range.
				resetState();
			}

		}
	}

	/**
	 * 停止
	 */
	@Override
	public void onStop() {
		animScroller.pause();
	}

	/**
	 * 恢复初始状态
	 */
	public void resetState() {
		// A flying bird is hidden and put back at its vertical start and base scale before the
		// next flight.
		if (isFlying()) {
			setAlpha(0);
			setTranslationY(positionY);
			setScale(baseScale, baseScale);
		}
		// Resting birds end up visible and every other state hidden, so the final alpha depends
		// only on status.
		if (isResting()) {
			setAlpha(1);
		} else {
			setAlpha(0);
		}
	}

	/**
	 * 启动
	 */
	@Override
	public void onStart() {
		animScroller.resume();
	}
}
