package com.ralsadex.joylockscreen.settings.bean;

/**
 * Posted when a password has been set during an auto start; the guide closes on it.
 */
public class AutoStartPasswordMsgData {
    public boolean enabled;

    public AutoStartPasswordMsgData(boolean enabled) {
        this.enabled = enabled;
    }
}
