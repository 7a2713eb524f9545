package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdsCallActionEvent;
import com.ralsadex.joylockscreen.view.chargingview.ads.LockChargingAdControl;
import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.Date;
import java.util.HashMap;

public class LockNativeViewBuild extends ANativeAdViewBuild {
    public LockNativeViewBuild(Context context) {
        super(context);
    }

    /**
     * Each call creates a new builder, so every view gets its own container and click listener.
     */
    public static View createView(Context context, @NonNull NativeAdBean adNativeData,
                                  int AdLayout) {
        return new LockNativeViewBuild(context).buildView(adNativeData, AdLayout);
    }


    @Override
    protected void reportShow() {
        // Reporting a show also places the view. The shared ad container is cleared first so that
        // only the most recently shown ad remains in it.
        LockChargingAdControl.getInstance().clearAdViews(LockChargingAdControl.getInstance().adContainer);
        LockChargingAdControl.getInstance().addAdView(getView());
        //充电解锁广告展示上报
        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", AppUtil.getVersionName());
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        StatisticsWrapper.getInstance().onEvent(null, ReportData.CHARGE_AD_BUSINESS_SHOW_TIMES, map);
    }

    /**
     * The statistic is sent before the action event is posted.
     */
    @Override
    protected void reportClick() {
        //充电解锁广告点击上报.
        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", AppUtil.getVersionName());
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        StatisticsWrapper.getInstance().onEvent(null, ReportData.EVENT_SCREEN_SAVER_CLICK_AD, map);
        EventbusCenter.getInstance().post(AdsCallActionEvent.newInstance());
    }

}
