/*
 * Always returns 0, so a scroller using it stays at its start value for the whole duration.
 */
package com.norroro.weathercommon.interpolator;

import android.view.animation.Interpolator;

public class WaitInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		return 0;
	}
}
