/*
 * Keeps static start information. The start channel lives only in memory and starts as an empty
 * string. The started-by-tracker flag is written through to SpUtils and re-read from there on
 * every query, so the SpUtils value overrides the in-memory field.
 */
package com.ralsadex.joylockscreen.tracker;

import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;

public class TrackerInfoUtils {

	private static boolean startedByTracker = false;
	private static String startChannel = "";

	public static String getStartChannel() {
		return startChannel;
	}

	public static void setStartChannel(String startChannel) {
		TrackerInfoUtils.startChannel = startChannel;
	}

	public static boolean isStartedByTracker() {
		// Reading back from SpUtils each time means a value set through setStartedByTracker is
		// seen here, even if the field was reset.
		startedByTracker = SpUtils.isStartFromOther();
		return startedByTracker;
	}

	public static void setStartedByTracker(boolean startByTracker) {
		TrackerInfoUtils.startedByTracker = startByTracker;
		SpUtils.setStartFromOther(startByTracker);
	}

	/**
	 * @return true if the lockscreen was not started by the tracker, or if
	 *         {@link SystemUtils#isTrackerDisabled()} returns true.
	 */
	public static boolean isTrackerUnavailable() {
		return (!TrackerInfoUtils.isStartedByTracker()) || SystemUtils.isTrackerDisabled();
	}

}
