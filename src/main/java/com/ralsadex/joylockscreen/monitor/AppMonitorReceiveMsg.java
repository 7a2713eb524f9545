/*
 * Asks AppMonitor to add or remove a watch, either by query key or by component. Each constructor
 * sets only one of the two, and AppMonitor uses the component when it is set.
 */
package com.ralsadex.joylockscreen.monitor;

import android.content.ComponentName;

/**
 * subscribe event bus Msg
 */
public class AppMonitorReceiveMsg {
    public String packageName;
    public ComponentName component;
    public boolean add;

    public AppMonitorReceiveMsg(String packageName, boolean add) {
        this.add = add;
        this.packageName = packageName;
    }

    public AppMonitorReceiveMsg(ComponentName component, boolean add) {
        this.component = component;
        this.add = add;
    }
}
