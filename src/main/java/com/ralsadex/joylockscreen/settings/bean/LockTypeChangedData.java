package com.ralsadex.joylockscreen.settings.bean;

/**
 * Posted when the lock-screen password type changes (password_type 0, 1 or 2).
 */
public enum LockTypeChangedData {
    NONE, PATTERN, PIN
}
