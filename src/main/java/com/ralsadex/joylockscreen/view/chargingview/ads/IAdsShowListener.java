/*
 * Callbacks that tell an ad holder when its ad area is shown or hidden.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads;

public interface IAdsShowListener {
    void onAdShow();

    void onAdHide();
}
