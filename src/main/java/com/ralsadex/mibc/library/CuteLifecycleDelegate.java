package com.ralsadex.mibc.library;

import com.ralsadex.base.PushActivityLifecycleLogger;
import com.ralsadex.mibc.library.stat.LogActiveSync;
import com.ralsadex.mibc.library.stat.Stats;

/**
 * App comes to the foreground: the daily automatic activity report.
 */
class CuteLifecycleDelegate implements PushActivityLifecycleLogger.LifecycleDelegate {

    @Override
    public void onAppForeground() {
        Stats.logActive(LogActiveSync.ACTION_AUTO);
    }

    @Override
    public void onAppBackground() {
    }
}
