/*
 * Builds a chain of quadratic curves starting at the origin and maps a fraction of the chain's
 * total length to the point at that distance along it.
 */
package com.norroro.weathercommon.interpolator;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class BezillCurveXyInterpolator implements InterpolatorXY {
	private Path path;
	private PathMeasure pathMeasure;
	private float[] posTan;

	public BezillCurveXyInterpolator() {
		path = new Path();
		pathMeasure = new PathMeasure();
		posTan = new float[2];

		path.moveTo(0, 0);
	}

	public void addQuadCurve(float c1, float c2, float d1, float d2) {
		path.quadTo(c1, c2, d1, d2);
	}

	@Override
	public float[] getPosition(float percent) {
		// The path is measured again on every call, so curves added after earlier calls are
		// included.
		pathMeasure.setPath(path, false);
		float len = pathMeasure.getLength() * percent;
		pathMeasure.getPosTan(len, posTan, null);
		// The same array is overwritten by the next call.
		return posTan;
	}
}
