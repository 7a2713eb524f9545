/*
 * Moves a point from (startX, startY) by (deltaX, deltaY) over a duration, polled through compute.
 * Each frame, the time fraction passes first through a timing interpolator and then through an
 * InterpolatorXY that turns it into a separate fraction for each axis, and these fractions scale
 * the deltas. setInterpolator or setInterpolators must be called before compute. Pause, resume,
 * stop and loop behave as in the one-value scroller.
 */
package com.norroro.weathercommon.scroller;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.interpolator.InterpolatorXY;

public class XYScroller {
	private float startX;
	private float deltaX;
	private float currX;
	private float startY;
	private float deltaY;
	private float currY;
	private float step;
	private long startTime;
	private boolean finished = true;
	private int duration;
	private boolean paused = false;
	private int pausedElapsed;
	private boolean loop;
	private InterpolatorXY interpolatorXY;
    private Interpolator interpolator;

    public void setInterpolator(InterpolatorXY interpolatorXY) {
        // Linear timing leaves the shape of the motion to the xy interpolator alone.
        setInterpolators(interpolatorXY, new LinearInterpolator());
	}

    public void setInterpolators(InterpolatorXY interpolatorXY, Interpolator interpolator) {
        this.interpolatorXY = interpolatorXY;
        this.interpolator = interpolator;
    }

	public void start(float startX, float startY, float deltaX, float deltaY, int duration) {
		start(startX, startY, deltaX, deltaY, duration, false);
	}

	public void start(float startX, float startY, float deltaX, float deltaY, int duration, boolean loop) {
		this.loop = loop;
		finished = false;
		this.startX = startX;
		this.deltaX = deltaX;
		this.startY = startY;
		this.deltaY = deltaY;
		this.duration = duration;
		step = 1f / duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
	}

	public boolean compute() {
		if (paused) {
			return true;
		}
		if (finished) {
			// With loop set, the call after the finishing frame restarts with the same values and
			// returns false for that frame.
			if (loop) {
				start(startX, startY, deltaX, deltaY, duration, loop);
			}
			return false;
		}
        float percent;
		int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
		if (elapsed < duration) {
            percent = elapsed * step;
		} else {
            // The fraction is set to exactly 1 on the finishing frame, so the end position is
            // reached.
            percent = 1f;
			finished = true;
		}
        float per = interpolator.getInterpolation(percent);
        // The interpolator may return the same array on every call, so the values are read at
        // once.
        float[] positions = interpolatorXY.getPosition(per);
        // For example, deltaX 200 with an x fraction of 0.4 gives startX plus 80; offsets are
        // rounded to whole units.
        currX = startX +  Math.round(deltaX * positions[0]);
        currY = startY +  Math.round(deltaY * positions[1]);
		return true;
	}

	public void pause() {
		paused = true;
		pausedElapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}

	public void resume() {
		// If it was paused 300 ms into a run, the start time becomes now minus 300, so timing
		// continues from there.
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

	public float getCurrX() {
		return currX;
	}

	public float getCurrY() {
		return currY;
	}

}
