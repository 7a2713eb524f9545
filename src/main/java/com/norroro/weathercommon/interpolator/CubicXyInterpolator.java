/*
 * Maps a fraction of a path's measured length to the point at that distance, writing the x, y pair
 * into one reused two-element array.
 */
package com.norroro.weathercommon.interpolator;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class CubicXyInterpolator  implements InterpolatorXY{
	private Path path;
	private PathMeasure pathMeasure;
	private float[] posTan;

	public CubicXyInterpolator() {
		path = new Path();
		pathMeasure = new PathMeasure();
		posTan = new float[2];
	}
	@Override
	public float[] getPosition(float percent) {
		pathMeasure.setPath(path, false);
		float len = pathMeasure.getLength() * percent;
		pathMeasure.getPosTan(len, posTan, null);
		return posTan;
	}
}
