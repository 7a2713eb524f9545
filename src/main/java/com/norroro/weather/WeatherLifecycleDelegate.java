/*
 * Reacts to app-wide lifecycle callbacks by toggling foreground state. Going to the background
 * logs the change, marks WeatherApplication as not in the foreground and clears the static
 * CommonUtils.enabled flag. Coming back reverses both, then looks at the activity on top of the
 * stack. When that activity is MainActivity, RemindHelper's counter is incremented.
 */
package com.norroro.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norroro.weather.Helper.RemindHelper;
import com.ralsalia.spacebase.base.ActivityLifecycleLogger;
import com.ralsalia.spacebase.base.ActivityStackHelper;
import com.ralsalia.spacebase.utils.CommonUtils;
import com.ralsalia.spacebase.utils.LogUtils;

public class WeatherLifecycleDelegate implements ActivityLifecycleLogger.ApplicationLifecycleDelegate {

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onAppCreate(Context context) {

    }

    @Override
    public void onAppBackground(Context context) {
        LogUtils.logInfo("Weather", "weather life background");
        WeatherApplication.getInstance().setAppForeground(false);
        com.ralsalia.spacebase.utils.CommonUtils.enabled = false;
    }

    @Override
    public void onAppDestroy(Context context) {

    }

    @Override
    public void onAppForeground(Context context) {
        LogUtils.logInfo("Weather", "weather life foreground");
        WeatherApplication.getInstance().setAppForeground(true);
        CommonUtils.enabled = true;
        // The stack can be empty, for example when no activity is alive yet, so the null check
        // guards both steps below.
        Activity activity = ActivityStackHelper.getTopActivity();
        if (activity != null) {
        	checkLauncherIntent(activity);
            if (activity instanceof MainActivity) {
                RemindHelper.getInstance().incrementForcast3Times(activity);
            }

        }
    }

    private void checkLauncherIntent(Activity activity) {
        Intent intent = activity.getIntent();
        String action = intent.getAction();

        if (activity.getClass() == MainActivity.class) {
        }

        if (Intent.ACTION_MAIN.equals(action)
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) { //Launcher启动
        }
    }
}
