/*
 * Hosts PainterViewHelper in an ordinary View. The render thread's onFrame only requests a redraw
 * with postInvalidate, and the drawing itself happens in onDraw on the UI thread, using the latest
 * sprite snapshot. Layout both resizes the helper and sets SURFACE_CREATED, so rendering starts at
 * the first layout once start2 has been called. Other IPainterView methods forward to the helper,
 * whose init must run before sprites are added or drawn.
 */
package com.norroro.weathercommon.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norroro.weathercommon.utils.BitmapManager;

import java.util.List;

public class PainterView extends View implements IPainterView {

	private InnerPainterViewHelper helper;

	public PainterView(Context context) {
		super(context);
		helper = new InnerPainterViewHelper(context);
	}

	public PainterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = new InnerPainterViewHelper(context);
	}

	public PainterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		helper = new InnerPainterViewHelper(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		helper.layout(changed, 0, 0, getWidth(), getHeight());
		// Set on every layout, but setFlag ignores repeats; nothing in this class clears it, so
		// only stop or release ends rendering.
		helper.setFlag(PainterViewHelper.SURFACE_CREATED);
	}

	@Override
	public void setBackground(final Drawable background) {
		// 父类构造函数中可能在helper创建之前调用
		if (helper == null) {
			// The posted runnable runs after construction has finished, by which time helper has
			// been assigned.
			post(new Runnable() {

				@Override
				public void run() {
					helper.setBackground2(background);
				}
			});
		} else {
			helper.setBackground2(background);
		}
	}

	@Override
	public Drawable getBackground() {
		// The View's own background is never set, since super is not called; the helper draws this
		// drawable itself.
		return helper.getBackground2();
	}

	/**
	 * @hide
	 */
	@Deprecated
	public void setZOrderOnTop(boolean zOrderOnTop) {
		// 空方法，但是保留
	}

	/**
	 * @hide
	 */
	public BitmapManager getBitmapManager() {
		return helper.getBitmapManager2();
	}

	@Override
	public void addSprite(ISprite sprite) {
		helper.addSprite(sprite);
	}

	@Override
	public void removeAllSprites() {
		helper.removeAllSprites();
	}

	@Override
	public void start2() {
		helper.start2();
	}

	@Override
	public void stop() {
		helper.stop();
	}

	public void setOnRunningListener(IPainterView.OnRunningListener listener) {
		helper.setOnRunningListener2(listener);
	}

	@Override
	public void init() {
		helper.init();
	}

	@Override
	public void release() {
		helper.release();
	}

	private class InnerPainterViewHelper extends PainterViewHelper {

		public InnerPainterViewHelper(Context context) {
			super(context);
		}

		@Override
		protected void onFrame(List<ISprite> sprites) {
			// This runs on the render thread, so the redraw is only scheduled here; onDraw does
			// the painting.
			postInvalidate();
		}

		@Override
		public int getHeight() {
			return PainterView.this.getHeight();
		}

		@Override
		public int getWidth() {
			return PainterView.this.getWidth();
		}

		@Override
		public void getLocationOnScreen(int[] location) {
			PainterView.this.getLocationOnScreen(location);
		}

		@Override
		public void getLocationInWindow(int[] location) {
			PainterView.this.getLocationInWindow(location);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn on the UI thread with the shared snapshot from getSprites; init must have run,
		// because it creates the locks used there.
		helper.draw(canvas, helper.getSprites());
	}
}
