/*
 * Samples a path by arc length: the fraction times the path's total length gives a distance, and
 * the point at that distance is written into a reused array.
 */
package com.norroro.weathercommon.interpolator;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class PathXYInterpolator implements InterpolatorXY {
	private Path path;
	private PathMeasure pathMeasure = new PathMeasure();
	private float[] posTan = new float[2];

	@Override
	public float[] getPosition(float percent) {
		// Passing false measures the path as open rather than closed.
		pathMeasure.setPath(path, false);
		float len = pathMeasure.getLength() * percent;
		pathMeasure.getPosTan(len, posTan, null);
		return posTan;
	}
}
