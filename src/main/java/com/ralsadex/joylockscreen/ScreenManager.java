/*
 * Keeps one lazily created instance holding an application context and a weak reference to an
 * activity, so neither keeps an activity alive.
 */
package com.ralsadex.joylockscreen;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ScreenManager {

    private WeakReference<Activity> activityRef;
    public static ScreenManager instance;
    private Context appContext;

    /**
     * The first call fixes the context; later calls ignore their argument.
     */
    public static  ScreenManager getInstance(Context context) {
        if(instance==null) {
            instance = new ScreenManager(context.getApplicationContext());
        }
        return instance;
    }

    private ScreenManager(Context context) {
        this.appContext = context;
    }

    public void setActivity(Activity activity){
        activityRef = new WeakReference<Activity>(activity);
    }


}
