/*
 * Single-method callback that receives the bean once a native ad has loaded.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;

public interface INativeAdLoadListener {
    /**
     * 广告加载成功
     *
     * @param nativeAdBean
     */
    void onAdLoaded(NativeAdBean nativeAdBean);
}
