/*
 * Base for the region-specific ad switches. Each public IAdsSwitch query first checks isEnabled
 * and, only when it returns true, returns the matching abstract hook that subclasses read from
 * server config. When isEnabled is false, the hook is never called.
 */
package com.ralsadex.joylockscreen.ads;

public abstract class AAdsSwitch implements IAdsSwitch {

    /**
     * @return whether the ad switches of this region are consulted at all.
     */
    boolean isEnabled() {
        return true;
    }

    protected abstract boolean isLargeImageSwitchOn();

    protected abstract boolean isStreamSwitchOn();

    protected abstract boolean isWidgetSwitchOn();

    @Override
    public boolean isLargeImageAdsEnabled() {
        return isEnabled() ? isLargeImageSwitchOn() : false;
    }

    @Override
    public boolean isStreamAdsEnabled() {
        return isEnabled() ? isStreamSwitchOn() : false;
    }

    @Override
    public boolean isWidgetAdsEnabled() {
        return isEnabled() ? isWidgetSwitchOn() : false;
    }

}
