package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.content.Context;
import android.view.View;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.notification.NotificationAdsManager;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdsCallActionEvent;
import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.Date;
import java.util.HashMap;

/**
 * Builder for notification ads. A dismissal after a successful unlock clears the manager's current
 * ad.
 */
public class NotificationAdsViewBuild extends ANativeAdViewBuild {
    public NotificationAdsViewBuild(Context context) {
        super(context);
    }

    /**
     * Each call creates a new builder and container.
     */
    public static View createView(Context context, NativeAdBean adNativeData, int AdLayout) {
        return new NotificationAdsViewBuild(context).buildView(adNativeData, AdLayout);
    }

    @Override
    protected void onAdDismissed() {
        // This runs only after a successful unlock. Failed or cancelled unlocks leave the current
        // ad set.
        NotificationAdsManager.getInstance().setCurrentAd(null);
    }

    @Override
    protected void reportShow() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", AppUtil.getVersionName());
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        StatisticsWrapper.getInstance().onEvent(null, ReportData.NOTIFICATION_AD_BUSINESS_SHOW_TIMES, map);
    }

    @Override
    protected void reportClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", AppUtil.getVersionName());
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        // Unlike the show report, this event is sent with the application context instead of null.
        StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), ReportData.NOTIFICATION_AD_CLICK_TIMES, map);
        EventbusCenter.getInstance().post(AdsCallActionEvent.newInstance());
    }
}
