package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import android.content.Context;

import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;

/**
 * native 广告sdk 接口
 */
public interface INativeAdSdk {
    /***
     * 广告sdk 初始化,此处发送初始化请求
     *
     * @param context
     * @param appKey
     */
    void init(Context context, String appKey);
    /**
     * 获取广告实例
     */
    void requestAd(NativeAdBean nativeAdBean);

    /**
     * 设置广告加载监听
     *
     * @param listener
     */
    void setListener(INativeAdListener listener);

}
