/*
 * Circular battery indicator: update shows it with the battery level while the device is charging
 * and hides it otherwise. onDraw paints a background ring, the percentage text if enabled, and a
 * progress arc that starts at the bottom (90°) and sweeps 360 * progress / max degrees, drawn as a
 * cached gradient stroke in style 0 or as a filled wedge in style 1. Two flags gate visibility:
 * the view becomes VISIBLE only when show has been called and the last update reported charging,
 * and each time it appears it plays animation_in.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;
import com.ralsadex.joylockscreen.view.viewupdate.BatteryUpdaterInfo;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;

public class RoundProgressBar extends View implements IPartnerView, IIViewChange, IViewUpdate<BatteryUpdaterInfo> {

	private Matrix rotateMatrix = new Matrix();

	private Paint paint = new Paint();

	private int circleColor;
	private int circleProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	/**
	 * whether the progress text is drawn
	 */
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	/**
	 * Both the one- and two-argument constructors end here, so the max read from XML is
	 * overwritten with 100 and progress starts at 50; only a direct call to the three-argument
	 * constructor keeps the XML max.
	 */
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		setMax(100);
		setProgress(50);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		circleColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
		circleProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
		textColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_textColor, 0xFF00FF00);
		textSize = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = (mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true));
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2; // x/y coordinates of the center of the
										// circle
		int radius = (int) (centre - roundWidth / 2) - 2;// radius of the circle

		/**
		 * draw the background circle
		 */
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth-2);
		paint.setAntiAlias(true);
		paint.setShader(null);
		canvas.drawCircle(centre, centre, radius, paint);

		/**
		 * draw the process percent
		 */
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// The float division keeps fractions before truncation: progress 37 with max 200 gives
		// (0.185 * 100) = 18, so the text shows 18%.
		int percent = (int) (((float) progress / (float) max) * 100);
		float textWidth = paint.measureText(percent + "%");

		if (textIsDisplayable && style == 0) {
			canvas.drawText(percent + "%", centre - textWidth / 2,
                    centre + textSize / 2, paint);
		}

		paint.setStrokeWidth(roundWidth);
		paint.setColor(circleProgressColor);
		/**
		 * draw the progress and color
		 */

		RectF oval = new RectF(centre - radius - 1, centre - radius - 1, centre
				+ radius + 1, centre + radius + 1); // bounds of the progress arc
		switch (style) {
		case 0: {
			// Built once and cached, centred at (centre, centre) and rotated 90° so the colours
			// start where the arc starts (90° is the bottom). The first and last colours match, so
			// there is no visible seam.
			if(sweepGradient == null) {
				sweepGradient = new SweepGradient(centre,
						centre, new int[] {0xFF26FA03, 0xFF03FACB, 0xFF509CFA, 0xFF26FA03}, null);
				
				rotateMatrix.setRotate(90,centre, centre);
				sweepGradient.setLocalMatrix(rotateMatrix);
			}
			
			paint.setShader(sweepGradient);
			paint.setStyle(Paint.Style.STROKE);
			// The sweep angle uses integer arithmetic: progress 37 with max 100 gives 13320 / 100
			// = 133 degrees.
			canvas.drawArc(oval, 90, 360 * progress / max, false, paint);
			break;
		}
		case 1: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// In style 1, nothing is drawn at zero progress, so only the background ring shows.
			if (progress != 0)
				canvas.drawArc(oval, 90, 360 * progress / max, true, paint);
		}
		}

	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * max set values
	 */
	public synchronized void setMax(int max) {
		// Negative values throw. Progress is not clamped again here, so lowering max below the
		// current progress leaves it unchanged until the next setProgress.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * progress get the current progress values
	 * 
	 * @return int
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * progress set the progress values, capped at max
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw, and values above max are clamped; for example, 120 with max 100
		// stores 100. postInvalidate allows this to be called off the UI thread.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	/**
	 * These colour, text and width setters only store the value and do not invalidate, so a change
	 * appears on the next redraw.
	 */
	public int getCricleColor() {
		return circleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	/**
	 * show and hide drive showRequested, and update drives infoVisible from the charging state;
	 * setVisibility honours VISIBLE only while both are true.
	 */
	private boolean showRequested;
	private boolean infoVisible;
	private int progress;

	private Animation visibilityAnimation;

	@Override
	public void update(BatteryUpdaterInfo info) {
		// infoVisible is updated before setVisibility runs so the gate there sees the new charging
		// state; the level is applied only while charging.
		infoVisible = info.isCharging();
		if (info.isCharging()) {
			setVisibility(View.VISIBLE);
			setProgress(info.getLevel());
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// A VISIBLE request is dropped silently unless both flags hold; GONE and INVISIBLE always
		// take effect.
		if (visibility == VISIBLE && (!showRequested || !infoVisible)) {
			return;
		}
		if (visibility == View.VISIBLE) {
			// The animation is loaded fresh each time and kept so that hide can cancel it while it
			// is still running.
			visibilityAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.animation_in);
			startAnimation(visibilityAnimation);
		}
		super.setVisibility(visibility);
	}

	@Override
	public void show() {
		LogUtils.d(" Battary -- show");
		showRequested = true;
		setVisibility(VISIBLE);
	}

	@Override
	public void hide() {
		// Clearing showRequested keeps later charging updates from showing the view until show is
		// called again; a running fade-in is cancelled before the view is hidden.
		showRequested = false;
		if (null != visibilityAnimation) {
			visibilityAnimation.cancel();
		}
		setVisibility(GONE);
	}

	@Override
	public void onChange(@FloatRange float progress) {
		setAlpha(1 - progress * 2 > 0 ? 1 - progress * 2 : 0);
	}

	/**
	 * Created on the first style-0 draw and reused afterwards, so its centre and rotation stay
	 * those of the first draw.
	 */
	SweepGradient sweepGradient;
}
