/*
 * Animates one float from a start value by a distance over a duration in milliseconds, driven by
 * polling. Callers start it, then call compute each frame and read getCurrent; compute returns
 * false once the run has finished. Pause and resume shift the start time so that the paused span
 * is left out of the elapsed time. An interpolator must be set before compute first runs.
 */
package com.norroro.weathercommon.scroller;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class SingleScroller {
	private float startValue;
	private float distance;
	private float current;
	private float step;
	private long startTime;
	private boolean finished = true;
	private Interpolator interpolator;
	private int duration;
	private boolean paused = false;
	private int pausedElapsed;
	private boolean loop;

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void start(float startValue, float distance, int duration) {
		loop = false;
		finished = false;
		this.startValue = startValue;
		this.distance = distance;
		this.duration = duration;
		// Fraction of the run gained per millisecond.
		step = 1f / duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
	}

	public void start(float startValue, float distance, int duration, boolean loop) {
		this.loop = loop;
		finished = false;
		this.startValue = startValue;
		this.distance = distance;
		this.duration = duration;
		step = 1f / duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
	}

	public boolean compute() {
		// While paused, it reports that it is still running but does not move.
		if (paused) {
			return true;
		}
		if (finished) {
			// With loop set, the call after the finishing frame restarts from the same values but
			// still returns false for that frame.
			if (loop) {
				start(startValue, distance, duration, loop);
			}
			return false;
		}
		int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
		if (elapsed < duration) {
			// The offset is rounded to whole units; for example, distance 100 at an interpolated
			// 0.333 adds 33.
			current = startValue + Math.round(
					distance * interpolator.getInterpolation(elapsed * step));
		} else {
			// step times duration is 1 up to float rounding, so the finishing frame lands on the
			// interpolator's end value.
			current = startValue + Math.round(distance * interpolator.getInterpolation(step * duration));
			finished = true;
		}
		return true;
	}

	public void pause() {
		paused = true;
		// Records progress so that resume can rebuild the start time from it.
		pausedElapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}

	public void resume() {
		startTime = AnimationUtils.currentAnimationTimeMillis() - pausedElapsed;
		paused = false;
	}

	public void stop() {
		finished = true;
		loop = false;
	}

	public boolean isFinished() {
		return finished;
	}

	public float getCurrent() {
		return current;
	}
}
