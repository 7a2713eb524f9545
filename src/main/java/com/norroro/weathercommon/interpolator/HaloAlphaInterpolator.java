/*
 * Fades in over the first tenth, holds at 1, then fades out from 0.8; for example, 0.05 and 0.9
 * both give 0.5.
 */
package com.norroro.weathercommon.interpolator;

import android.view.animation.Interpolator;

public class HaloAlphaInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float v) {
		if (0 <= v && 0.1f > v) {
			return 10 * v;
		} else if (0.8f <= v) {
			return 5 * (1 - v);
		} else {
			return 1;
		}
	}
}
