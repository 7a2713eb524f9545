/*
 * Abstract INativeAdListener base that adds no members of its own.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

public abstract class AdLoadListener implements INativeAdListener {

}
