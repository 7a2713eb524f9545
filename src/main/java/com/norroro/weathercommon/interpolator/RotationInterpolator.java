/*
 * Maps the input to a triangle wave that rises to 0.25 at input 0.25, falls to -0.25 at 0.75, and
 * returns to 0 at 1; for example, 0.5 gives 0.
 */
package com.norroro.weathercommon.interpolator;

import android.view.animation.Interpolator;

/**
 * 旋转插值器
 */
public class RotationInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float v) {
		float rst;
		if (0 <= v && 0.25 > v) {
			rst = v;
		} else if (0.25 <= v && 0.75 > v) {
			rst = 0.5f - v;
		} else {
			rst = v - 1f;
		}
		return rst;
	}
}
