/*
 * Listener with a single argument-free method, notified through onUnlock.
 */
package com.ralsadex.joylockscreen;

public interface IUnlockCallback {
    void onUnlock();
}
