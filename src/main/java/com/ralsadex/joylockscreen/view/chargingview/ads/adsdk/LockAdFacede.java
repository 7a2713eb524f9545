/*
 * Static entry points for loading lock-screen native ads. Each picks a fixed placement key and a
 * server-configured wait, then hands both to a new LockAdRequestWraper that owns the single
 * callback.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdConstants;

/**
 * 处理与第三方广告平台和sdk 的请求对接
 *
 */
public class LockAdFacede {

    /**
     * 加载负二屏动画广告
     */
    public static void loadNativeAd(INativeAdLoadListener callback) {
        String adId = AdConstants.getFixedAdKeyB();
        int time = ServerConfigManager.getInstance().getIntegerConfig("screen_saver_ads_loading_time");
        loadAdWithTimeout(adId, callback, time);
    }

    /**
     * 加载单章通知栏广告
     */
    public static void loadNotificationNativeAd(INativeAdLoadListener callback) {

        if (LogUtils.isEnabled()) {
            LogUtils.warn("LockScreenAds", "loadNotificationNativeAd");
        }

        String adId = AdConstants.getFixedAdKeyC();
        int time = ServerConfigManager.getInstance().getIntegerConfig("single_notification_ads_loading_time");
        loadAdWithTimeout(adId, callback, time);
    }

    /**
     * A new wrapper per call keeps each request's callback and flags separate; time is the delay
     * before the wrapper falls back to the public cache.
     */
    private static void loadAdWithTimeout(String adId, INativeAdLoadListener callback, int time) {
        LogUtils.d("adsdk", "loadNativeAd id = " + adId + " time = " + time);
        LockAdRequestWraper requestWraper = new LockAdRequestWraper();
        requestWraper.setCallback(callback);
        requestWraper.load(adId, time);
    }

}
