/*
 * Outcomes a pattern view reports: a match, a wrong try, the start of a lockout and its end.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

public interface PasswordCallback {
    void onSuccess();

    void onFail();

    void onLocked();

    void onUnLocked();
}
