/*
 * Process-wide ad-switch facade. On construction and on each refresh it asks AdsSwitchFactory for
 * the switch matching AppUtil.getSimCountryIso3, then forwards the three IAdsSwitch queries to it.
 * The screen-saver and notification queries choose between sensitive-region and normal config keys
 * by checking whether the current delegate is an AdsSwitchSensitive.
 */
package com.ralsadex.joylockscreen.ads;

import android.os.Handler;
import android.os.Looper;

import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.utils.AppUtil;

public class AdsSwitchPolicy implements IAdsSwitch {

    private IAdsSwitch switchDelegate = null;

    private AdsSwitchPolicy() {
        updateSwitch();
    }

    private void updateSwitch() {
        switchDelegate = AdsSwitchFactory.getInstance().getSwitchForCountry(AppUtil.getSimCountryIso3());
    }

    public static AdsSwitchPolicy getInstance() {
        return AdsSwitchPolicyProduce.INSTANCE;
    }

    /**
     * Holder class: INSTANCE, and with it the first country lookup, is created only when
     * getInstance first reads it.
     */
    private static class AdsSwitchPolicyProduce {
        private static final AdsSwitchPolicy INSTANCE = new AdsSwitchPolicy();
    }

    public void refresh() {
        updateSwitch();
    }

    /**
     * Each call creates its own main-thread Handler and queues one refresh 30000 ms later.
     * Repeated calls queue several refreshes, and each one reads the country code when it runs.
     */
    public void scheduleRefresh() {
        // the following is for refreshing the ads-switches status
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSwitch();
            }
        }, 30000);
    }

    /**
     * Whether the screen-saver (charging) ad is on for this region.
     */
    public boolean isScreenSaverAdsOn() {
        return ServerConfigManager.getInstance().getBooleanConfig(switchDelegate instanceof AdsSwitchSensitive
                ? "sensitive_region_screen_saver_ads_switch" : "screen_saver_ads_switch");
    }

    @Override
    public boolean isLargeImageAdsEnabled() {
        return switchDelegate.isLargeImageAdsEnabled();
    }

    @Override
    public boolean isStreamAdsEnabled() {
        return switchDelegate.isStreamAdsEnabled();
    }

    @Override
    public boolean isWidgetAdsEnabled() {
        return switchDelegate.isWidgetAdsEnabled();
    }

    /**
     * Whether the single notification ad is on for this region.
     */
    public boolean isNotificationAdsOn() {
        return ServerConfigManager.getInstance().getBooleanConfig(switchDelegate instanceof AdsSwitchSensitive
                ? "sensitive_region_notification_ads_switch" : "single_notification_ads_switch");
    }
}
