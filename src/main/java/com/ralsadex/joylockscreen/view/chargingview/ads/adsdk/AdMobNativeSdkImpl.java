/*
 * INativeAdSdk implementation for initialising the network, requesting an ad and holding one load
 * listener, which setListener replaces on each call.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import android.content.Context;

import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;

public class AdMobNativeSdkImpl implements INativeAdSdk {

    private INativeAdListener listener;

    @Override
    public void init(Context context, String appKey) {
        // 此处添加,你开发sdk 的初始化代码
    }

    @Override
    public void requestAd(NativeAdBean nativeAdBean) {
        // 这里添加你开发 native ad 请求代码
    }

    @Override
    public void setListener(INativeAdListener listener) {
        this.listener = listener;
    }

}
