/*
 * Creates the one shared AppMonitor from the application context when this class is first used.
 */
package com.ralsadex.joylockscreen.monitor;

import com.ralsadex.joylockscreen.LockApplication;

/**
 * Singleton Holder For AppMonitor.
 */
class AppMonitorHolder {
    static final AppMonitor instance = new AppMonitor(LockApplication.getContext());
}
