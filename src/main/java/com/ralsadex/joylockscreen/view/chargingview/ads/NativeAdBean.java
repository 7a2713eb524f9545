/*
 * Holds one native ad together with the bookkeeping used to cache and expire it. That includes the
 * wrapped ANativeAd, its id, its cache key, the time its load started and a private-cache flag.
 * NewsNativeAdManage sets the id, key and start time before requesting and sets the flag later.
 * LockChargingAdControl reads the wrapped ad to register a view.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads;

import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.ANativeAd;

public class NativeAdBean {
    private ANativeAd nativeAd;
    private int nativeAdType;
    /**
     * Epoch millis set just before the request; NewsNativeAdManage treats the ad as expired
     * 3000000 ms (50 minutes) later.
     */
    private long startLoadTime;
    private boolean isRegistered;
    private boolean isReady;
    /**
     * Starts as "" and has no setter here, so getAdTitle never returns null.
     */
    private String adTitle = "";
    private String nativeId;
    /**
     * Key into the news ad cache, built as id + "__" + position, for example "abc__0".
     */
    private String adKeyInCache;
    /**
     * Set true by NewsNativeAdManage.onEvent when a bean with this cache key is delivered.
     */
    private boolean isPrivateCache;

    public boolean isReady() {
        return isReady;
    }

    @Override
    public String toString() {
        return "NativeAdBean{" +
                "nativeAd=" + nativeAd +
                ", nativeAdType=" + nativeAdType +
                ", startLoadTime=" + startLoadTime +
                ", isRegister=" + isRegistered +
                ", isPrivateCaches=" + isPrivateCache +
                ", nativeId='" + nativeId + '\'' +
                ", adKeyIncache='" + adKeyInCache + '\'' +
                ", adTitle='" + adTitle + '\'' +
                '}';
    }

    public long getStartLoadTime() {
        return startLoadTime;
    }

    public void setPrivateCache(boolean b) {
        isPrivateCache=b;
    }

    public boolean isPrivateCache(){
        return isPrivateCache;
    }

    public void setStartLoadTime(long startLoadTime) {
        this.startLoadTime = startLoadTime;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public ANativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(ANativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdKeyInCache() {
        return adKeyInCache;
    }

    public void setAdKeyInCache(String adKeyInCache) {
        this.adKeyInCache = adKeyInCache;
    }
}
