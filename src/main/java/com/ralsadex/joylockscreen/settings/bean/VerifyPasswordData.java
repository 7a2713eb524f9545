package com.ralsadex.joylockscreen.settings.bean;

/**
 * Result of a password check asked for by the lock switch: 1 verified (lock turned off), 2 cancelled.
 */
public class VerifyPasswordData {
    private int code;

    public VerifyPasswordData(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
