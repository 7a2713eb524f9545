/*
 * Holds the single native ad shown among lock-screen notifications and sends statistics about its
 * requests. updateAdsBeanIfNecessary checks the ads switch. If the switch is on, it asks
 * LockAdFacede for a notification ad and passes this object as the load listener; if it is off, it
 * drops the current ad. onAdLoaded then stores the result unless it duplicates the current one.
 * setCurrentAd is the one path that tells the registered NotificationAdsBeanChange listener, so
 * clearCurrentAd changes the ad silently.
 */
package com.ralsadex.joylockscreen.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.ads.AdsSwitchPolicy;
import com.ralsadex.joylockscreen.notification.views.NotificationAdLayout;
import com.ralsadex.joylockscreen.notification.views.NotificationAdsViewHolder;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.INativeAdLoadListener;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.LockAdFacede;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild.NotificationAdsViewBuild;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.Date;
import java.util.HashMap;

public class NotificationAdsManager implements INativeAdLoadListener {
    private NotificationAdsBeanChange listener;
    private NativeAdBean currentAd = null;
    /**
     * Wall-clock time of the latest request in milliseconds. It stays 0 until the first request,
     * and while it is 0 no load-time event is sent.
     */
    private long requestStartTime = 0;

    private NotificationAdsManager() {
    }

    @Override
    public void onAdLoaded(NativeAdBean adBean) {
        // A null ad is only logged here. It still goes through the duplicate check and can
        // replace, and so clear, the current ad.
        if (adBean == null) {
            if (LogUtils.isEnabled()) {
                LogUtils.warn("LockScreenAds", "NotificationAdsManager onNativeAdLoaded adBean == null");
            }
        }
        if (LogUtils.isEnabled() && adBean != null) {
            LogUtils.warn("LockScreenAds", "NotificationAdsManager onNativeAdLoaded adBean:" + adBean.toString());
        }

        if (!shouldSkipSameAd(adBean)) {
            setCurrentAd(adBean);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("networkType", AppUtil.getNetworkType(LockApplication.getContext()));
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        map.put("appVersion", AppUtil.getVersionName());
        // Elapsed milliseconds since the request, reported in whole seconds: a load after 2500 ms
        // yields 2. The event is skipped when no request time was recorded or the gap is not
        // positive.
        int requestTime = (int) (System.currentTimeMillis() - requestStartTime);
        if (requestStartTime > 0 && requestTime > 0) {
            StatisticsWrapper.getInstance().onEvent(null, ReportData.NOTIFICATION_ADS_LOAD_TIME_AND_NET_INFO, map,(int)requestTime/1000);
        }
        //请求success
        StatisticsWrapper.getInstance().onEvent(null,ReportData.NOTIFICATION_AD_REQUEST_SUCCESS_TIMES, map);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        static NotificationAdsManager instance = new NotificationAdsManager();
    }

    public static NotificationAdsManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setListener(NotificationAdsBeanChange listener) {
        this.listener = listener;
    }

    public void updateAdsBeanIfNecessary() {
        boolean isOpenAdsSwitch = AdsSwitchPolicy.getInstance().isNotificationAdsOn();

        if (LogUtils.isEnabled()) {
            LogUtils.warn("LockScreenAds", "NotificationAdsManager updateAdsBeanIfNecessary is open ads switch: " + isOpenAdsSwitch);
        }
        if (isOpenAdsSwitch) {
            LockAdFacede.loadNotificationNativeAd(this);
            // The start time is stored once the load call returns and is read back in onAdLoaded
            // to measure the load.
            requestStartTime = System.currentTimeMillis();
            HashMap<String, String> map = new HashMap<>();
            map.put("appVersion", AppUtil.getVersionName());
            map.put("country", AppUtil.getSimCountryIso3());
            map.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
            StatisticsWrapper.getInstance().onEvent(null, ReportData.NOTIFICATION_AD_REQUEST_TIMES, map);
        } else {
            // With the switch off, an existing ad is dropped through setCurrentAd so the listener
            // hears of it. With no ad, nothing is sent.
            if (currentAd != null) {
                setCurrentAd(null);
            }
        }
    }

    /**
     * Checks whether remove the repeated advertisement.
     *
     * @param adBean the new ad to show.
     * @return true if the new ad should not replace the current one.
     */
    private boolean shouldSkipSameAd(NativeAdBean adBean) {
        // A nonzero preference value turns deduplication on. With it on, the new ad is skipped
        // when both it and the current ad are null, or when their titles are equal. With value 0,
        // every loaded ad replaces the current one.
        int isNeedAd = LockApplication.getContext().getSharedPreferences("Common_data", Context.MODE_PRIVATE)
                .getInt("weather_lockscreen_is_need_remove_same_ad", 0);

        return isNeedAd != 0 && ((adBean == null && currentAd == null)
                || (adBean != null && currentAd != null
                && adBean.getAdTitle().equals(currentAd.getAdTitle())));
    }

    /**
     * Every change, including to null or to an equal ad, is passed to the listener if one is set.
     */
    public void setCurrentAd(NativeAdBean adBean) {
        this.currentAd = adBean;
        if (listener != null) {
            listener.onAdBeanChanged();
        }
    }

    /**
     * Unlike setCurrentAd, this does not notify the listener.
     */
    void clearCurrentAd() {
        this.currentAd = null;
    }

    public boolean hasAd() {
        return currentAd != null;
    }

    public NativeAdBean getCurrentAd() {
        return currentAd;
    }

    public static NotificationAdsViewHolder createViewHolder(ViewGroup parent) {
        return new NotificationAdsViewHolder(parent);
    }

    public static View createAdView(NativeAdBean ad) {
        // Builds the ad view from the lock_notification_ads_big layout using the application
        // context.
        View view = NotificationAdsViewBuild.createView(LockApplication.getContext(), ad, R.layout.lock_notification_ads_big);
        NotificationAdLayout rootLayout = (NotificationAdLayout) view.findViewById(R.id.lock_notif_content);
        return view;
    }

    static boolean isAdsEnabled() {
        return true;
    }

    public interface NotificationAdsBeanChange {
        void onAdBeanChanged();
    }
}
