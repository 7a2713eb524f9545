/*
 * Appends randomly jittered quadratic curves that zigzag above and below the x axis until an end
 * point passes x 1, giving a wavy path for the inherited arc-length sampling.
 */
package com.norroro.weathercommon.interpolator;

import com.norroro.weathercommon.utils.Random;

public class RandomBezillXyInterpolator extends BezillCurveXyInterpolator {
	public void randomize() {
		float part = Random.nextFloatRange(50f, 55f) / 100f;
		float q2y = Random.nextFloat(35f) / 100f;
		boolean positive = Random.nextBoolean();
		float currX = 0, currY = 0;
		// currY stays within about ±0.1, so the loop ends once currX exceeds 1; with part 0.5, the
		// first end point lands near x 1.0.
		for (int q = 1; currX <= 1f && currY <= 1f;) {
			float q1x = jitter(part, q++),
					q1y = jitter(q2y, 1);
			currX = jitter(part, q++); currY = jitter(q2y, 0);
			addQuadCurve(q1x, positive ? q1y : -q1y, currX, currY);
			positive = !positive;
		}
	}
	/**
	 * Returns q times part, shifted by up to 0.1 either way.
	 */
	private float jitter(float part, int q) {
		return q * part - Random.nextFloatRange(-10f, 10f) / 100f;
	}
}
