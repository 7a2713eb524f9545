/*
 * Issues a single native ad request for a placement and forwards the result to one callback.
 * Disabled placements return without a request, so the callback is never called for them. Each
 * request uses a fresh SDK instance with this object as its listener. A loaded bean is restamped
 * and flagged as not private before forwarding.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import com.ralsadex.joylockscreen.ads.AdsSwitchPolicy;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdConstants;
import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;

/**
 * 实现native 广告请求及缓存
 */
public class LockNativeAdRequst implements INativeAdListener {

    private INativeAdLoadListener callback = null;

    public void setCallback(INativeAdLoadListener callback){
        this.callback = callback;
    }

    public void loadAd(String adId){
        // No cache key is attached to requests made this way.
        requestAd(adId, null);
    }

    public void requestAd(String nativeId, String mCK) {
        if (!isPlacementEnabled(nativeId)) {
            return;
        }
        NativeAdBean tempBean = new NativeAdBean();
        tempBean.setNativeId(nativeId);
        tempBean.setAdKeyInCache(mCK);
        // A new SDK instance per request gives each request its own listener.
        INativeAdSdk sdk = NativeSdkClient.getInstance().createSdk();
        sdk.setListener(this);
        sdk.requestAd(tempBean);
    }

    @Override
    public void onAdLoaded(NativeAdBean bean) {
        LogUtils.d("adsdk", "加载耗时 = " + (System.currentTimeMillis() - bean.getStartLoadTime()) + " id = " + bean.getNativeId());

        // Restamping makes later age checks count from delivery rather than from the start of the
        // request.
        bean.setStartLoadTime(System.currentTimeMillis());
        bean.setPrivateCache(false);

        if (callback != null) {
            callback.onAdLoaded(bean);
        }
    }

    /**
     * Maps each known placement to its own ads switch; any other id is allowed.
     */
    public boolean isPlacementEnabled(String adId) {
        if (AdConstants.getFixedAdKeyB().equals(adId)) {// native Ad
            return AdsSwitchPolicy.getInstance().isScreenSaverAdsOn();
        } else if (AdConstants.getHawkPluginAdId().equals(adId)) { // hawk plugin
            return AdsSwitchPolicy.getInstance().isWidgetAdsEnabled();
        } else if (AdConstants.getHawkNewsBigPicAdId().equals(adId)) {
            // news big picture
            return AdsSwitchPolicy.getInstance().isLargeImageAdsEnabled();

        } else if (AdConstants.getHawkNewsStreamAdId1().equals(adId)
                || AdConstants.getHawkNewsStreamAdId2().equals(adId)
                || AdConstants.getHawkNewsStreamAdId3().equals(adId)) {
            return AdsSwitchPolicy.getInstance().isStreamAdsEnabled();
        } else if (AdConstants.getFixedAdKeyC().equals(adId)) {
            //单张通知栏广告的总开关
            return AdsSwitchPolicy.getInstance().isNotificationAdsOn();
        } else {
            return true;
        }

    }


}
