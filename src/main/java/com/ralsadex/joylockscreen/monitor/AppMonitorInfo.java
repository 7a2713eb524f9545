package com.ralsadex.joylockscreen.monitor;

import android.content.ComponentName;

/**
 * <p> 需要监控的App.
 */
public class AppMonitorInfo {

    private String pkgName;
    private String queryKey;
    private ComponentName component;
    /**
     * Set by the monitor thread once the app is seen in the foreground.
     */
    public boolean startMonitor;

    /**
     *
     * @param pkgName to be monitored packageName.
     * @param keyOfQuery the query key the package was found by.
     */
    public AppMonitorInfo(String pkgName, String keyOfQuery) {
        this.pkgName = pkgName;
        this.queryKey = keyOfQuery;
    }

    /**
     *
     * @param component to be monitored key.
     */
    public AppMonitorInfo(ComponentName component) {
        this.component = component;
        this.pkgName = component.getPackageName();
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getQueryKey() {
        return queryKey;
    }

    public ComponentName getComponent() {
        return component;
    }
}
