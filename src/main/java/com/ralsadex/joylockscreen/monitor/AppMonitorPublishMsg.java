/*
 * AppMonitor posts this with true after removing started entries.
 */
package com.ralsadex.joylockscreen.monitor;

/**
 * publish event bus Msg
 */
public class AppMonitorPublishMsg {
    public boolean published;
    public AppMonitorPublishMsg(boolean published) {
        this.published = published;
    }
}
