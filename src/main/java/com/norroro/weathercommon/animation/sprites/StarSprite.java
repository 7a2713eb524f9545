/*
 * Diamond-shaped star sprite whose behaviour lives in a state object picked from states[], with
 * the active one held in state. onInit enters the current state, and update, onStop, onStart and
 * onStop2 each forward to it. The twinkle state fades alpha out and back in. The die state
 * shrinks, fades and moves the star, then sets finished.
 */
package com.norroro.weathercommon.animation.sprites;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.interpolator.BezillCurveXyInterpolator;
import com.norroro.weathercommon.interpolator.LinearInterpolatorXy;
import com.norroro.weathercommon.scroller.SingleScroller;
import com.norroro.weathercommon.scroller.XYScroller;

public class StarSprite extends CommonSprite {
	private Path path = new Path();
	private RectF bounds = new RectF();
	private int frameCount = 0;
	/**
	 * Index 0 is the base state, whose methods do nothing; states are reused, and enter creates
	 * their scrollers only once.
	 */
	private StateRunner[] states = new StateRunner[] { new StateRunner(), new SpangleState(), new DieState() };
	private StateRunner state = states[0];
	private boolean finished;

	@Override
	protected void onInit() {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		state.enter();
	}

	@Override
	public void resize(int w, int h) {
		// The star is 30 by 30 whatever the view size.
		bounds.set(0, 0, 30, 30);
		buildShape();
	}

	/**
	 * Builds a diamond centred on the origin with half the box each way; a 30x30 box gives tips at
	 * (0,-15), (15,0), (0,15) and (-15,0).
	 */
	private void buildShape() {
		float w2 = bounds.width(), h2 = bounds.height();
		float x = w2 / 2, y = h2 / 2;
		path.moveTo(0, -y);
		path.lineTo(x, 0);
		path.lineTo(0, y);
		path.lineTo(-x, 0);
		path.lineTo(0, -y);
	}

	@Override
	protected void drawShape(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public void update() {
		state.update();
	}

	class StateRunner {
		void enter() {
		}

		void pause() {
		}

		void update() {
		}

		void reset() {
		}

		void resume() {
		}
	}

	class SpangleState extends StateRunner {
		SingleScroller alphaScroller;

		@Override
		void enter() {
			if (alphaScroller == null) {
				alphaScroller = new SingleScroller();
				alphaScroller.setInterpolator(new LinearInterpolator());
			}
			alphaScroller.start(0, 200, 3000, true);
		}

		@Override
		void pause() {
			alphaScroller.pause();
		}

		@Override
		void update() {
			if (alphaScroller.compute()) {
				// Folds the 0..200 range into a fade: 0 gives alpha 1, 100 gives 0 and 200 gives 1
				// again, so the star dims and brightens once per scroll.
				float d = Math.abs(100 - alphaScroller.getCurrent());
				float alpha = d / 100;
				setAlpha(alpha);
			}
		}

		@Override
		void reset() {
			alphaScroller.resume();
		}

		@Override
		void resume() {
			alphaScroller.stop();
		}

	}

	class DieState extends StateRunner {
		SingleScroller sizeScroller;
		XYScroller moveScroller;
		XYScroller positionScroller;

		@Override
		void enter() {
			if (sizeScroller == null) {
				sizeScroller = new SingleScroller();
				sizeScroller.setInterpolator(new LinearInterpolator());
			}

			if (moveScroller == null) {
				moveScroller = new XYScroller();
				moveScroller.setInterpolator(new LinearInterpolatorXy());
			}

			if (positionScroller == null) {
				positionScroller = new XYScroller();
				BezillCurveXyInterpolator interpolator = new BezillCurveXyInterpolator();
				interpolator.addQuadCurve(0.66f, 0, 1, 1);
				positionScroller.setInterpolator(interpolator);
			}

			// Scales are passed as whole percentages because the scrollers take ints, e.g. scaleX
			// 1.0 gives 100; update divides by 100 to get a scale back.
			int ix = (int) (scaleX * 100), iy = (int) (scaleY * 100);
			moveScroller.start(ix, iy, -ix, -iy, 2000);
			sizeScroller.start(100, -100, 2000);
			positionScroller.start((int) x, (int) y, 300, 200, 2000);
		}

		@Override
		void pause() {
			moveScroller.pause();
			sizeScroller.pause();
			positionScroller.pause();
		}

		@Override
		void update() {
			if (moveScroller.compute()) {
				float sx = moveScroller.getCurrX() / 100f;
				float sy = moveScroller.getCurrY() / 100f;
				setScale(sx, sy);
			}

			// Scale and alpha both come from this value, and when both scrollers step in the same
			// update, this setScale replaces the one from moveScroller.
			if (sizeScroller.compute()) {
				float s = sizeScroller.getCurrent() / 100f;
				setAlpha(s);
				setScale(s, s);
			}

			// finished is set once positionScroller.compute returns false.
			if (positionScroller.compute()) {
				x = positionScroller.getCurrX();
				y = positionScroller.getCurrY();
			} else {
				finished = true;
			}
		}

		@Override
		void reset() {
			sizeScroller.resume();
			positionScroller.resume();
			moveScroller.resume();
		}

		@Override
		void resume() {
			moveScroller.stop();
			sizeScroller.stop();
			positionScroller.stop();
		}
	}

	/**
	 * The state's resume stops its scrollers, while onStart's call to reset resumes them.
	 */
	@Override
	protected void onStop2() {
		state.resume();
	}

	@Override
	public void onStop() {
		state.pause();
	}

	@Override
	public void onStart() {
		state.reset();
	}

	@Override
	public void computeBounds(RectF bounds) {
		// Copies the star's 30x30 box and shifts it by the current position.
		bounds.set(this.bounds);
		bounds.offset(x, y);
	}

}
