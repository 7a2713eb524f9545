package com.ralsadex.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities and tells its delegate when the app comes to the foreground or
 * goes to the background.
 */
public class PushActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleDelegate {
        void onAppForeground();

        void onAppBackground();
    }

    private final LifecycleDelegate delegate;
    private int startedCount;

    public PushActivityLifecycleLogger(LifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            delegate.onAppForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            delegate.onAppBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
