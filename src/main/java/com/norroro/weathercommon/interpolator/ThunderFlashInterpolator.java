/*
 * Outputs 1 across [0, 1] except for 0 on [0.4, 0.6), which gives one brief gap.
 */
package com.norroro.weathercommon.interpolator;

import android.view.animation.Interpolator;

public class ThunderFlashInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float v) {
		if ((0 <= v && 0.4f > v) || 0.6f <= v) {
			return 1;
		} else {
			return 0;
		}
	}
}
