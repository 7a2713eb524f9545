/*
 * Lock-screen ad manager singleton built on ANativeAdManage. It queues the widget and screen-saver
 * placements and gates each by its ads switch. An ad counts as valid while younger than 3,000,000
 * ms and not frequency-capped. It listens for NativeAdBean events to mark shown ads for
 * replacement and to count shows per title.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import com.ralsadex.joylockscreen.ads.AdsSwitchPolicy;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdConstants;
import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;
import com.ralsadex.joylockscreen.view.chargingview.ads.NewsAdRecordBean;

/**
 * 实现native 广告管理器，负责广告控制和管理
 */
public class LockNativeAdManage extends ANativeAdManage implements Subscriber {


    private boolean initialized = false;


    @Override
    protected void init() {
        // init is called from the base constructor, before this class's field initializers run, so
        // it may rely only on base-class fields.
        if (!initialized) {
            requestedIds.clear();
            pendingIds.clear();
            // Queue order sets the cache keys: the widget placement gets index 0 and the
            // screen-saver placement index 1.
            pendingIds.add(AdConstants.getHawkPluginAdId());
            pendingIds.add(AdConstants.getFixedAdKeyB());
            initialized = true;
        }
    }

    public static class LockNativeAdManageHolder {
        public static LockNativeAdManage instance = new LockNativeAdManage();
    }

    private LockNativeAdManage() {
        EventbusCenter.getInstance().register(NativeAdBean.class, this);
    }


    @Override
    public boolean isPlacementEnabled(String placementId) {
        // 根据广告开关控制广告是否加载
        if (AdConstants.getFixedAdKeyB().equals(placementId)) {
            return AdsSwitchPolicy.getInstance().isScreenSaverAdsOn();
        } else if (AdConstants.getHawkPluginAdId().equals(placementId)) {
            return AdsSwitchPolicy.getInstance().isWidgetAdsEnabled();
        }
        return true;
    }

    @Override
    public boolean isAdValid(NativeAdBean nativeAdBean) {
        return System.currentTimeMillis() - nativeAdBean.getStartLoadTime() < 3000000L && !isFrequencyCapped(nativeAdBean);
    }

    @Override
    public void onEvent(Object data) {
        if (data != null && data instanceof NativeAdBean) {
            NativeAdBean bean = (NativeAdBean) data;

            // Only beans whose key is cached are handled; marking the entry private makes the next
            // reload replace it.
            if (adCache.get(bean.getAdKeyInCache()) != null) {
                adCache.get(bean.getAdKeyInCache()).setPrivateCache(true);

                updateRecord(bean);
                //获取到广告时更新次数
                if (bean.isReady() && AdConstants.getFixedAdKeyB().equals(bean.getNativeId())) {
                    for (int i = 0; i < 3; i++) {
                        updateRecord(bean);
                    }
                }
            }
        }
    }

    public boolean isFrequencyCapped(NativeAdBean bean) {
        NewsAdRecordBean record = recordMap.get(bean.getAdTitle());
        return record != null && record.showCount > 3 && System.currentTimeMillis() - record.lastShowTime < 86400000L;
    }
}
