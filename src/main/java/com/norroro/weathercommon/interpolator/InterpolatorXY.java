/*
 * Contract for turning an animation fraction into an x, y pair returned as a two-element array.
 */
package com.norroro.weathercommon.interpolator;

public interface InterpolatorXY {
	/**
	 * 获取当前位置
	 */
	float[] getPosition(float percent);
}
