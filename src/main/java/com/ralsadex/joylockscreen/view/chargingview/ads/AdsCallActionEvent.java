/*
 * Event object with no state; the private constructor means instances come only from newInstance.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads;

public class AdsCallActionEvent {
    private AdsCallActionEvent() {
    }

    public static AdsCallActionEvent newInstance() {
        return new AdsCallActionEvent();
    }
}
