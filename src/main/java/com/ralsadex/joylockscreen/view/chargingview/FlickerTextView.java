/*
 * Text view with a moving grey-white-grey highlight. Once the view has a width, a gradient as wide
 * as the text becomes the paint's shader. Each draw then shifts the gradient and schedules another
 * redraw 150 ms later, so the sweep keeps running while the view is drawn.
 */
package com.ralsadex.joylockscreen.view.chargingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlickerTextView extends TextView {
	private Matrix gradientMatrix;
	private TextPaint textPaint;
	private int translateX;
	private LinearGradient gradient;
	private int textWidth;
	private boolean firstFrame = true;

	int defaultColor = 0xFF888888;

	public FlickerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlickerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlickerTextView(Context context) {
		super(context);
	}

	public void setDefaultColor(int color) {
		defaultColor = color;
	}

	private Runnable vsync = new Runnable() {
		@Override
		public void run() {
			// Each step moves a fifth of the width and wraps after passing twice the width. With
			// textWidth 100, positions run -80, -60 up to 200, then reset to -100, giving about 16
			// frames per sweep.
			translateX += textWidth / 5;
			if (translateX > textWidth * 2) {
				translateX = -textWidth;
			}
			gradientMatrix.setTranslate(translateX, 0);
			gradient.setLocalMatrix(gradientMatrix);
			if (firstFrame) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						firstFrame = false;
						postInvalidateDelayed(150);
					}
				}, 100);
			} else {
				postInvalidateDelayed(150);
			}
		}
	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient is built only on the first non-zero size, so later size changes or
		// setDefaultColor calls do not rebuild it.
		if (textWidth == 0) {
			textWidth = getMeasuredWidth();
			if (textWidth > 0) {
				textPaint = getPaint();
				int gradientTextColor = -1;
				gradient = new LinearGradient(0, 0, textWidth, 0, new int[] {
						defaultColor, gradientTextColor, defaultColor }, null,
						Shader.TileMode.CLAMP);
				textPaint.setShader(gradient);
				gradientMatrix = new Matrix();
				translateX = -textWidth;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (gradientMatrix != null) {
			vsync.run();
		}
	}
}
