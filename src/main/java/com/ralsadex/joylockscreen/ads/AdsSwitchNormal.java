/*
 * The ad switch for regions outside the sensitive list. It is a lazily created singleton whose
 * hooks read the news large image, news stream and widget boolean keys from ServerConfigManager.
 * Its isEnabled returns true, so AAdsSwitch always consults those keys.
 */
package com.ralsadex.joylockscreen.ads;

import com.ralsadex.joylockscreen.config.ServerConfigManager;

public class AdsSwitchNormal extends AAdsSwitch {

    private static AdsSwitchNormal instance = null;

    private AdsSwitchNormal() {
    }

    /**
     * Package-private, so only code in the ads package, such as AdsSwitchFactory, can obtain it.
     */
    static AdsSwitchNormal getInstance() {
        if (null == instance) {
            synchronized (AdsSwitchNormal.class) {
                if (null == instance) {
                    instance = new AdsSwitchNormal();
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
        return ServerConfigManager.getInstance().getBooleanConfig("news_large_image_ads_switch");
    }

    @Override
    protected boolean isStreamSwitchOn() {
        return ServerConfigManager.getInstance().getBooleanConfig("news_stream_ads_switch");
    }

    @Override
    protected boolean isWidgetSwitchOn() {
        return ServerConfigManager.getInstance().getBooleanConfig("widget_ads_switch");
    }
}
