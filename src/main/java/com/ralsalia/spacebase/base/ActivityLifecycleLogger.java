package com.ralsalia.spacebase.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Turns activity callbacks into app-wide events for one delegate: created when registered,
 * foreground when the first activity starts, background when the last one stops, destroyed when
 * the last one is destroyed.
 */
public class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

    public interface ApplicationLifecycleDelegate {
        int getPriority();

        void onAppCreate(Context context);

        void onAppForeground(Context context);

        void onAppBackground(Context context);

        void onAppDestroy(Context context);
    }

    private final ApplicationLifecycleDelegate delegate;
    private int startedCount;

    public ActivityLifecycleLogger(ApplicationLifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Registers the callbacks with the application and tells the delegate the app was created.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        delegate.onAppCreate(application);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStackHelper.moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityStackHelper.moveToTop(activity);
        if (startedCount++ == 0) {
            delegate.onAppForeground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            delegate.onAppBackground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStackHelper.remove(activity);
        if (ActivityStackHelper.isEmpty() && !activity.isChangingConfigurations()) {
            delegate.onAppDestroy(activity.getApplicationContext());
        }
    }
}
