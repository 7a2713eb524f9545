/*
 * Base listener with one argument-free window event, extended by ILockViewCallBack.
 */
package com.ralsadex.joylockscreen;

public interface IWindowCallBack {

    void onWindowEvent();
}
