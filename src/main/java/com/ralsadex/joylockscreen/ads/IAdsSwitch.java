/*
 * Three queries for whether large image, stream and widget ads are enabled.
 */
package com.ralsadex.joylockscreen.ads;

public interface IAdsSwitch {

    boolean isLargeImageAdsEnabled();

    boolean isStreamAdsEnabled();

    boolean isWidgetAdsEnabled();
}
