package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.view.ViewGroup;

/**
 * Holds the ad container whose context the unlock callback uses.
 */
public class AdsAction {

    /**
     * This must be set before an unlock succeeds, because the callback reads its context.
     */
    ViewGroup adContainer;
}
