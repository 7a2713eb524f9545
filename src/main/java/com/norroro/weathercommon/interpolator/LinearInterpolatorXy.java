/*
 * Returns the fraction itself for both x and y, so a scroller using it moves in a straight line
 * toward its end point.
 */
package com.norroro.weathercommon.interpolator;

public class LinearInterpolatorXy implements InterpolatorXY {

	private float[] values;

	public LinearInterpolatorXy() {
		values = new float[2];
	}

	@Override
	public float[] getPosition(float percent) {
		values[0] = values[1] = percent;
		return values;
	}
}
