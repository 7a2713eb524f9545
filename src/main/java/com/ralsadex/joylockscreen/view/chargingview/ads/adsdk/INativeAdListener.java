package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

/**
 * native 广告监听
 *
 */
public interface INativeAdListener extends INativeAdLoadListener {

}
