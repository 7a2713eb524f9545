package com.ralsadex.joylockscreen.settings.bean;

/**
 * Posted when the lock screen is turned on or off.
 */
public enum EnableJoyData {
    ENABLE_JOY, DISABLE_JOY
}
