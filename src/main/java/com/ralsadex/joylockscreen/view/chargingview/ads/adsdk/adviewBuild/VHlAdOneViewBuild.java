package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.Date;
import java.util.HashMap;

/**
 * Report-only builder for the big image ad. It adds no content beyond the base container.
 */
public class VHlAdOneViewBuild extends ANativeAdViewBuild {

    @Override protected void reportShow() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", AppUtil.getVersionName());
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime",  AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        StatisticsWrapper.getInstance().onEvent(null,ReportData.BIG_AD_BUSINESS_SHOW_TIMES, map);
    }

    /**
     * Only the click statistic is sent. No AdsCallActionEvent is posted here, unlike the lock and
     * notification builders.
     */
    @Override protected void reportClick() {
        LogUtils.debug("XDJ", "VHlAdOneViewBuild onAdClicked()");
        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", AppUtil.getVersionName());
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime",  AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        StatisticsWrapper.getInstance().onEvent(null, ReportData.EVENT_NEWS_LAYOUT_CLICK_BIG_IMAGE_AD, map);
    }

    protected VHlAdOneViewBuild() {
        super(null);
    }
}
