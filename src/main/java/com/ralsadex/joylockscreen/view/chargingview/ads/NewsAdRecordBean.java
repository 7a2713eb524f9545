/*
 * Show history of one news ad, used to limit how often it repeats.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads;

public class NewsAdRecordBean {
    public String adId;
    public String title;
    public long lastShowTime;
    public int showCount;
}
