/*
 * The ad switch for countries in the sensitive list. It follows the same lazy singleton pattern as
 * AdsSwitchNormal, but its hooks read sensitive_region_ prefixed keys from ServerConfigManager.
 * Its isEnabled returns true, so they are always consulted. AdsSwitchPolicy also detects this
 * class with instanceof to pick the sensitive keys for screen-saver and notification ads.
 */
package com.ralsadex.joylockscreen.ads;

import com.ralsadex.joylockscreen.config.ServerConfigManager;

public class AdsSwitchSensitive extends AAdsSwitch {

    private static AdsSwitchSensitive instance = null;

    private AdsSwitchSensitive() {
    }

    /**
     * Public, unlike AdsSwitchNormal's accessor, so code outside the ads package can obtain this
     * instance directly.
     */
    public static AdsSwitchSensitive getInstance() {
        if (null == instance) {
            synchronized (AdsSwitchNormal.class) {
                if (null == instance) {
                    instance = new AdsSwitchSensitive();
                }
            }
        }
        return instance;
    }

    @Override
    boolean isEnabled() {
        return true;
    }

    @Override
    protected boolean isLargeImageSwitchOn() {
        return ServerConfigManager.getInstance().getBooleanConfig("sensitive_region_news_large_image_ads_switch");
    }

    @Override
    protected boolean isStreamSwitchOn() {
        return ServerConfigManager.getInstance().getBooleanConfig("sensitive_region_news_stream_ads_switch");
    }

    @Override
    protected boolean isWidgetSwitchOn() {
        return ServerConfigManager.getInstance().getBooleanConfig("sensitive_region_widget_ads_switch");
    }
}
