package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.joylockscreen.IUnlockResultCallBack;
import com.ralsadex.joylockscreen.utils.LogUtils;

/**
 * Holds the ad container whose context the unlock callback uses.
 */
public class AdsAction {

    /**
     * This must be set before an unlock succeeds, because the callback reads its context.
     */
    ViewGroup adContainer;

    /**
     * Unlock callback for AdsAction. Failure and cancellation are ignored, and success needs action
     * and its adContainer to be non-null.
     */
    static class UnlockClickCallback implements IUnlockResultCallBack {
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
}
