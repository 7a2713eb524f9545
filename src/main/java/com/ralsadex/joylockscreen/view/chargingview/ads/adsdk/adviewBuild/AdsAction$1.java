package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.view.View;

import com.ralsadex.joylockscreen.IUnlockResultCallBack;
import com.ralsadex.joylockscreen.utils.LogUtils;

/**
 * Unlock callback for AdsAction. Failure and cancellation are ignored, and success needs action
 * and its adContainer to be non-null.
 */
class AdsAction$1 implements IUnlockResultCallBack {
    AdsAction action;

    @Override public void onUnlockSuccess() {
        LogUtils.debug("adsAction", "unlockSuccess -- callOnClick");
        View view = new View(action.adContainer.getContext());
        view.callOnClick();
    }

    @Override public void onUnlockFailed() {

    }

    @Override public void onUnlockCancelled() {

    }
}
