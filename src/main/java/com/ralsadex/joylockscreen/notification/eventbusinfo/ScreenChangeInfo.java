/*
 * Holds one screen-on flag, fixed at construction and read back through isScreenOn.
 */
package com.ralsadex.joylockscreen.notification.eventbusinfo;

public class ScreenChangeInfo {

    private boolean screenOn;

    public ScreenChangeInfo(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

}
