package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.Date;
import java.util.HashMap;

/**
 * Report-only builder for the stream ad. It adds no content beyond the base container.
 */
public class VHlAdThreeViewBuild extends ANativeAdViewBuild {

    @Override protected void reportShow() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", AppUtil.getVersionName());
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime",  AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        StatisticsWrapper.getInstance().onEvent(null,ReportData.STREAM_AD_BUSINESS_SHOW_TIMES, map);
    }

    /**
     * Only the click statistic is sent. No AdsCallActionEvent is posted, so listeners for ad
     * actions are not notified.
     */
    @Override protected void reportClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", AppUtil.getVersionName());
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime",  AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        StatisticsWrapper.getInstance().onEvent(null, ReportData.EVENT_NEWS_LAYOUT_CLICK_NORMAL_AD, map);
        LogUtils.debug("XDJ", "VHlAdThreeViewBuild onAdClicked()");
    }

    protected VHlAdThreeViewBuild() {
        super(null);
    }

}
