/*
 * Extends IWindowCallBack with onShow and onDismiss notifications.
 */
package com.ralsadex.joylockscreen;

public interface ILockViewCallBack extends IWindowCallBack {
    void onShow();

    void onDismiss();
}
