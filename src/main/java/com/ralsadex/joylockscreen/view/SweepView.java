/*
 * Draws a base bitmap centred in a TextView. While a sweep runs, it also draws a horizontal band
 * of a second bitmap over the base, and the band's vertical position follows displayScale.
 * startSweepWithDuration animates displayScale from 1 to 0, so the band travels from below the
 * bottom up to above the top. Each step calls invalidate, which makes onDraw redraw the band. Both
 * bitmaps are decoded from default drawables and can be replaced by XML attributes. Calling
 * setText with a null buffer type while the sweep animation runs cancels it.
 */
package com.ralsadex.joylockscreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;

public class SweepView extends TextView {
	/**
	 * onSizeChanged reads this bitmap's size without a null check, so it must be set before the
	 * view is laid out.
	 */
	private Bitmap baseBitmap;
	private Bitmap sweepBitmap;
	
	/**
	 * Height in pixels of the visible band; the default is 40.
	 */
	private int displayHeight = 40;
	/**
	 * Set in onSizeChanged together with baseLeft and baseTop. These values centre the base bitmap
	 * and offset the band.
	 */
	private int baseHeight;
	
	private int baseLeft;
	private int baseTop;
	
	/**
	 * displayScale 取值范围在0到1之间，
	 * Anything inside this box will be displayed.
	 * Anything outsize will be clipped
	 * 对应的是sweepview滑动过程的镂空部分的绘制进度
	 * 就是说我们只可以看到矩形中的view和view扫描的部分，其余部分不可见
	 * 
	 * displayScale = 0 -> the box is just above the top of sweepview
	 * displayScale = 1 -> the box is just below the bottom of sweepview
	 */
	private float displayScale;
	private CharSequence pendingText;
	private ValueAnimator sweepAnimator;
	
	/**
	 * True from animation start until end or cancel. onDraw draws the sweep band only while it is
	 * true.
	 */
	protected boolean sweeping;
	/**
	 * Lets onDraw draw the base bitmap alone when no sweep is running.
	 */
	private boolean drawBase;
	
	public SweepView(Context context) {
		super(context);
		loadBitmaps();
	}

	public SweepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmaps();
		readBitmapAttributes(attrs);
	}
	
	private void readBitmapAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.sweep_view);
		// The attribute drawables are cast to BitmapDrawable. A missing attribute leaves the
		// bitmap decoded by loadBitmaps in place.
		BitmapDrawable sweepBitmap = (BitmapDrawable) a.getDrawable(R.styleable.sweep_view_sweep_bmp);
		if (sweepBitmap != null) {
			this.sweepBitmap = sweepBitmap.getBitmap();
		}
		BitmapDrawable baseBitmap = (BitmapDrawable) a.getDrawable(R.styleable.sweep_view_base_bmp);
		if (baseBitmap != null) {
			this.baseBitmap = baseBitmap.getBitmap();
		}
		a.recycle();
	}
	
	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}
	
	public void setDisplayScale(@FloatRange float displayScale) {
		this.displayScale = displayScale;
		invalidate();
	}

	private void loadBitmaps() {
		baseBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.ic_lock_base);
		sweepBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.ic_lock_sweep);
		setText(" ");
	}
	
	public void startSweepWithDuration(int duration) {
		// Running from 1 to 0 moves the band upward. A repeat count of 2 plays the animation three
		// times, so the default 1000 ms per pass lasts 3000 ms in total. onAnimationEnd fires
		// after the last pass.
		sweepAnimator = ValueAnimator.ofFloat(1, 0);
		sweepAnimator.setRepeatCount(2);
		
		sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setDisplayScale((Float)animation.getAnimatedValue());
			}
		});
		sweepAnimator.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
				onSweepStart();
			}
			
			public void onAnimationRepeat(Animator animation) {}
			
			public void onAnimationEnd(Animator animation) {
				onSweepEnd();
			}
			
			public void onAnimationCancel(Animator animation) {
				onSweepEnd();
			}
		});
		sweepAnimator.setDuration(duration);
		// 同时开启动画
		sweepAnimator.start();
	}
	
	/**
	 * 1000 ms is the length of one pass, not of the whole sweep.
	 */
	public void startSweep() {
		startSweepWithDuration(1000);
	}
	
	
	private void onSweepEnd() {
		sweeping = false;
	}
	
	private void onSweepStart() {
		sweeping = true;
		setText(" ");
	}

	/**
	 * 试图设置text，但是会取消动画
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Only a null buffer type during a running animation cancels the sweep and stops the base
		// from being drawn. The text is kept in pendingText. Every call is forwarded with
		// BufferType.NORMAL, whatever type was passed.
		if (type == null && sweepAnimator != null && sweepAnimator.isRunning()) {
			setDrawBase(false);
			sweepAnimator.cancel();
			sweeping = false;
			pendingText = text;
		}
		super.setText(text, BufferType.NORMAL);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, with w = 200 and a 100-pixel-wide bitmap, baseLeft = (200 - 100) / 2 = 50.
		baseHeight = baseBitmap.getHeight();
		baseTop = (h - baseHeight) / 2;
		baseLeft = (w - baseBitmap.getWidth()) / 2;
	}
	
	protected void setDrawBase(boolean drawBase) {
		this.drawBase = drawBase;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Either the base bitmap alone is requested, or a sweep is running with both bitmaps
		// present.
		if (//标记drawBase 绘制底部图片
			(drawBase && baseBitmap != null) 
			// or
			//sweeping，绘制的是正在滑动的图片 + 底部图片
			|| (sweeping && sweepBitmap != null && baseBitmap != null)) {
			canvas.save();
			// at displayScale 0: top = -displayHeight, bottom = 0
			int top = -displayHeight + (int) (displayScale * (baseHeight + displayHeight));
			

			// For example, with displayHeight 40, baseHeight 100 and displayScale 0.5, top = -40 +
			// 70 = 30 and bottom = 70. At scale 1, top = 100 and bottom = 140, which is clamped to
			// 100, leaving an empty band.
			int bottom = top + displayHeight;
			
			// The clamps keep the band inside rows 0 to baseHeight of the base image.
			if (top < 0)
				top = 0;
			
			if (bottom > baseHeight)
				bottom = baseHeight;
			
			Paint paint = new Paint();
			// 绘制底部图片
			canvas.drawBitmap(baseBitmap, baseLeft, baseTop, paint);
			
			if (sweeping && sweepBitmap != null) {
				// The same rows are cut from the sweep bitmap and drawn shifted by baseLeft and
				// baseTop, so the band lines up over the centred base bitmap.
				canvas.drawBitmap(sweepBitmap, new Rect(0, top, sweepBitmap.getWidth(), bottom), // src
						new Rect(baseLeft, top + baseTop,
								sweepBitmap.getWidth() + baseLeft,
								bottom + baseTop), paint);
			}
			canvas.restore();
		}
	}
}
