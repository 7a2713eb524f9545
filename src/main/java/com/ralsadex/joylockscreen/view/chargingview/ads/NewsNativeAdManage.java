/*
 * Keeps a small cache of preloaded news-stream native ads and refreshes them on a timer. Each
 * adKeys entry maps to a cache slot keyed id__index. reloadAds requests every slot whose ad is
 * missing, older than 50 minutes or shown too often. loadingKeys allows at most one request per
 * slot until adListener stores the result. expiredRunnable prunes show records, reloads and
 * reschedules itself while stream ads are enabled, and onEvent flags shown ads and updates their
 * records.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.ads.AdsSwitchPolicy;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.INativeAdListener;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.INativeAdSdk;

import java.util.ArrayList;
import java.util.List;

public class NewsNativeAdManage implements Subscriber<NativeAdBean> {

    // <ad key in cache, NativeAdBean>
    private SimpleArrayMap<String, NativeAdBean> nativeAdCache = new SimpleArrayMap<>(3);
    private boolean isLoading = false;
    private List<String> adKeys = new ArrayList<>(5);
    /**
     * Cache keys with a request outstanding; added in loadAd and removed when adListener receives
     * the ad.
     */
    private volatile List<String> loadingKeys = new ArrayList<>(4);
    private INativeAdSdk adSdk = null;
    protected Runnable expiredRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.debug("adSdk", "expiredRunnable  runing....");
            // When stream ads are disabled the runnable does not reschedule itself, so the refresh
            // cycle stops until something posts it again.
            if (AdsSwitchPolicy.getInstance().isStreamAdsEnabled()) {
                clearInvalidRecords();
                reloadAds();
                scheduleNextLoad();
            }
        }
    };
    protected Handler handler = null;

    /**
     * Show records keyed by ad title; recordAdShow only updates entries already present.
     */
    private SimpleArrayMap<String,NewsAdRecordBean> adRecords=new SimpleArrayMap<>(4);
    INativeAdListener adListener = new INativeAdListener() {
        @Override
        public void onAdLoaded(NativeAdBean adBean) {
            // Frees the key first so the slot can be requested again on a later reload. The new
            // bean replaces any older entry under the same key.
            removeLoadingKey(adBean.getAdKeyInCache());
            adBean.getNativeAd();
            nativeAdCache.put(adBean.getAdKeyInCache(), adBean);
        }
    };

    /**
     * The instance is created when the holder class is first used, giving one shared manager.
     */
    public static class NewsNativeAdManageHolder {
        public static NewsNativeAdManage instance = new NewsNativeAdManage();
    }

    @Override
    public void onEvent(final NativeAdBean adBean) {
        // Beans whose cache key has no cached entry are ignored. The flag goes on the cached bean,
        // which may be a different object from the delivered one.
        if (adBean != null && nativeAdCache.get(adBean.getAdKeyInCache()) != null) {
            nativeAdCache.get(adBean.getAdKeyInCache()).setPrivateCache(true);
            recordAdShow(adBean);
        }
    }

    private void loadAd(Context applicationContext, NativeAdBean adBean) {
        // Skips the request if the key already has one outstanding or no SDK is set. The shared
        // listener is set again before every request.
        if (!isLoadingKey(adBean.getAdKeyInCache()) && adSdk!= null) {
            addLoadingKey(adBean.getAdKeyInCache());
            adSdk.setListener(adListener);
            // This start time drives both isAdStillValid and scheduleNextLoad.
            adBean.setStartLoadTime(System.currentTimeMillis());
            adSdk.requestAd(adBean);
        }
    }

    private void reloadAds() {
        LogUtils.debug("adSdk", "NewsNativeAd reLoadAds....");
        for (int i = 0; i < adKeys.size(); i++) {
            // Slot key joins id and position: adKeys ["a","b"] give "a__0" and "b__1", so the same
            // id at two positions gets two slots.
            String mAdKey = adKeys.get(i) + "__" + i;
            NativeAdBean adBean = nativeAdCache.get(mAdKey);
            if (adBean != null) {
                if (isAdStillValid(adBean)){
                    continue;
                }
                // An expired cached ad is reloaded under its own nativeId rather than the current
                // adKeys entry.
                loadAdWithKey(adBean.getNativeId(), mAdKey);
            } else {
                loadAdWithKey(adKeys.get(i), mAdKey);
            }
        }
    }

    private void loadAdWithKey(String nativeAdTitle, String adKey) {
        NativeAdBean adBean = new NativeAdBean();
        adBean.setNativeId(nativeAdTitle);
        adBean.setAdKeyInCache(adKey);
        loadAd(LockApplication.getContext(), adBean);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private void scheduleNextLoad() {
        // Removing first leaves at most one pending refresh.
        handler.removeCallbacks(expiredRunnable);
        long nextLoadTime = 3000000L;
        for (int i = 0; i < nativeAdCache.size(); i++) {
            // Time left until this ad reaches 50 minutes. An ad loaded 20 minutes ago gives 30
            // minutes. One loaded 60 minutes ago gives -10 minutes, and abs turns that into 10.
            // The earliest value wins, capped at 50 minutes.
            long cacheTime = 3000000L - (System.currentTimeMillis() - nativeAdCache.valueAt(i).getStartLoadTime());
            nextLoadTime = Math.min(nextLoadTime, Math.abs(cacheTime));
        }
        LogUtils.debug("adSdk", "schedulerNextAdLoadTask at  " + nextLoadTime / (60 * 1000));
        handler.postDelayed(expiredRunnable,nextLoadTime);
    }

    private void clearInvalidRecords() {
        // Walks backwards so removeAt does not shift entries not yet visited.
        for (int i = adRecords.size() - 1; i >= 0; i--) {
            if (adRecords.size()<= i) {
                continue;
            }
            NewsAdRecordBean adRecordBean = adRecords.valueAt(i);
            // Drops records last shown more than a day (86400000 ms) ago that had more than 3
            // shows.
            if (System.currentTimeMillis() - adRecordBean.lastShowTime > 86400000L && adRecordBean.showCount > 3) {
                adRecords.removeAt(i);
                LogUtils.debug("adSdk","clearInvalidAdRecord   title = "+adRecordBean.title);
            }
        }
    }

    private void recordAdShow(NativeAdBean nativeAdBean) {
        NewsAdRecordBean adRecordBean = adRecords.get(nativeAdBean.getAdTitle());
        if (adRecordBean != null) {
            // A show within 24 hours of the last one adds to the count, and a later show restarts
            // it at 1. A fourth show within the day makes showCount 4, which isAdFrequencyLimited
            // treats as limited.
            if (System.currentTimeMillis() - adRecordBean.lastShowTime < 86400000L) {
                adRecordBean.showCount++;
            } else {
                adRecordBean.showCount = 1;
            }
            adRecordBean.lastShowTime = System.currentTimeMillis();
        }
    }

    private boolean isAdStillValid(NativeAdBean adBean) {
        // Valid means loaded under 50 minutes ago and not frequency limited; either failing makes
        // reloadAds request the slot again.
        return (System.currentTimeMillis()-adBean.getStartLoadTime()) < 3000000L&& !isAdFrequencyLimited(adBean);
    }

    // shown more than 3 times within the last day
    private boolean isAdFrequencyLimited(NativeAdBean nativeAdBean) {
        // The record must also match the native id, so a record for another ad with the same title
        // does not limit this one.
        NewsAdRecordBean adRecordBean = adRecords.get(nativeAdBean.getAdTitle());
        return adRecordBean != null
                && adRecordBean.adId.equals(nativeAdBean.getNativeId())
                && adRecordBean.showCount > 3
                && (System.currentTimeMillis() - adRecordBean.lastShowTime) < 86400000L;
    }

    private void addLoadingKey(String key) {
        loadingKeys.add(key);
    }

    private void removeLoadingKey(String key) {
        loadingKeys.remove(key);
    }

    private boolean isLoadingKey(String key) {
        return loadingKeys.contains(key);
    }


}
