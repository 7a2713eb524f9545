package com.ralsalia.spacebase.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's living activities, the most recently started last. Kept by ActivityLifecycleLogger.
 */
public class ActivityStackHelper {
    private static final List<Activity> activities = new ArrayList<>();

    static synchronized void moveToTop(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    static synchronized boolean isEmpty() {
        return activities.isEmpty();
    }

    /**
     * Null when no activity lives.
     */
    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
