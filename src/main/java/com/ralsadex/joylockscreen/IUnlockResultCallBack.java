/*
 * Listener for the three outcomes of an unlock attempt: success, failure and cancellation.
 */
package com.ralsadex.joylockscreen;

public interface IUnlockResultCallBack {
    void onUnlockSuccess();

    void onUnlockFailed();

    void onUnlockCancelled();
}
