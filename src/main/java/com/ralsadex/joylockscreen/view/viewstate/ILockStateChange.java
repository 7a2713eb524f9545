/*
 * Callback that receives each lock screen state change.
 */
package com.ralsadex.joylockscreen.view.viewstate;

public interface ILockStateChange {
    void onLockStateChanged(LockState state);
}
