/*
 * Hosts PainterViewHelper on a SurfaceView, so the render thread draws each frame straight onto
 * the surface. init must be called to create the helper's locks and register the surface callback.
 * Surface creation then sets SURFACE_CREATED, which together with start2 starts the render loop,
 * and surface destruction clears the flag and stops the loop. surfaceChanged passes size changes
 * to the helper's layout, and the other IPainterView methods forward to the helper.
 */
package com.norroro.weathercommon.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norroro.weathercommon.utils.BitmapManager;

import java.util.List;

public class SurfacePainterView extends SurfaceView implements IPainterView {

	private InnerPainterViewHelper helper;

	public SurfacePainterView(Context context) {
		super(context);
		helper = new InnerPainterViewHelper(context);
	}

	public SurfacePainterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = new InnerPainterViewHelper(context);
	}

	public SurfacePainterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		helper = new InnerPainterViewHelper(context);
	}

	@Override
	public void setBackground(final Drawable background) {
		// 父类构造函数中可能在helper创建之前调用
		if (helper == null) {
			// The posted runnable runs after construction has finished, once helper has been
			// assigned.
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
		// super.setBackground is never called, so this drawable is painted only by the helper's
		// draw.
		return helper.getBackground2();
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
		// SURFACE_CREATED is set only through this callback, so rendering cannot start before init
		// runs.
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 半透明格式，使背景可透过
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void release() {
		helper.release();
	}

	/**
	 * Set in surfaceCreated and used by the render thread to lock and post canvases.
	 */
	private SurfaceHolder holder;
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback2() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Clearing the flag ends the render loop after its current frame; if a frame is still
			// drawing on the destroyed surface, onFrame's catch drops it.
			helper.clearFlag(PainterViewHelper.SURFACE_CREATED);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			SurfacePainterView.this.holder = holder;
			helper.setFlag(PainterViewHelper.SURFACE_CREATED);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Uses the view's size rather than the width and height passed in.
			helper.layout(true, 0, 0, getWidth(), getHeight());
		}

		@Override
		public void surfaceRedrawNeeded(SurfaceHolder holder) {

		}
	};

	private class InnerPainterViewHelper extends PainterViewHelper {

		public InnerPainterViewHelper(Context context) {
			super(context);
		}

		private Canvas canvas;

		/**
		 * Runs on the render thread. It locks the surface canvas, draws through helper.draw, and
		 * posts any canvas it obtained in finally, so the surface is never left locked.
		 */
		@Override
		protected void onFrame(List<ISprite> sprites) {
			canvas = null;
			try {
				// lockCanvas can return null when no surface is available; the exception that
				// follows is caught and the frame is skipped.
				canvas = holder.lockCanvas();

				helper.draw(canvas, sprites);
				canvas.restore();
			} catch (Exception ex) {
				// surface已被销毁时会抛出异常，忽略本帧
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}

		@Override
		public int getHeight() {
			return SurfacePainterView.this.getHeight();
		}

		@Override
		public int getWidth() {
			return SurfacePainterView.this.getWidth();
		}

		@Override
		public void getLocationOnScreen(int[] location) {
			SurfacePainterView.this.getLocationOnScreen(location);
		}

		@Override
		public void getLocationInWindow(int[] location) {
			SurfacePainterView.this.getLocationInWindow(location);
		}

	}

}
