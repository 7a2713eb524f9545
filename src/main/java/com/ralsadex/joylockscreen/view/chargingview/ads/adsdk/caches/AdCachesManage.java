/*
 * Keeps two pools of native ads: a private pool holding at most one ad per placement id, handed
 * out once and then dropped, and a public pool of up to two ads that refills in the background.
 * Creating the singleton starts two public-pool requests. getPublicAd takes the first ad still
 * under 50 minutes old, removing every entry it visits and requesting a replacement for each. Each
 * replacement that finishes loading reschedules refreshTask from the ages of the cached ads, and
 * that task drops and reloads expired entries. loadingTimestamps is shared by these paths and
 * stops a key from being requested again within two minutes.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.caches;

import android.content.Context;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.utils.HandlerUtils;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdConstants;
import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.AdLoadListener;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.LockNativeAdRequst;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告缓存池，只限于缓存原生广告
 * 私有缓存key：广告位id，对应的广告只会存放一条缓存，并且被缓存取出后会被删除，value: NativeAdBean
 * 公共缓存：用于缓存两条广告，过期后重新加载
 * <p>
 * 注意以下3个接口方法用于广告取和存，功能已经包含相互加载
 * putPrivateCache(NativeAdBean nativeAdBean)
 * NativeAdBean getPublicAd()
 * NativeAdBean getCacheById(String id)
 */
public class AdCachesManage {

    /**
     * Keyed by getNativeId; a later put for the same id replaces the earlier ad.
     */
    private Map<String, NativeAdBean> privateCache;
    /**
     * Keyed by getAdKeyInCache; isPublicPoolFull treats two entries as full.
     */
    private Map<String, NativeAdBean> publicCache;

    private Context context = null;

    /**
     * Maps a public-pool key to the System.currentTimeMillis() at which loadPublicAd requested it;
     * the load callback removes the entry, so a present entry means that request has not been
     * answered.
     */
    protected ConcurrentHashMap<String, Long> loadingTimestamps;
    /**
     * Posted through HandlerUtils by scheduleNextLoad, which removes the earlier post first, so at
     * most one refresh is pending.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("adsdk", "expiredRunnable  runing....");
            refreshPublicPool();
        }
    };

    /**
     * Runs once, on the first getInstance call, because the holder class is initialized lazily;
     * preloading here lets the public pool start filling before the first getPublicAd.
     */
    private AdCachesManage() {
        privateCache = new ConcurrentHashMap<>(8);
        publicCache = new ConcurrentHashMap<>(2);
        loadingTimestamps = new ConcurrentHashMap<>(2);
        context = LockApplication.getContext();

        preloadPublicPool(AdConstants.getPublicPoolAdId());
    }

    public static AdCachesManage getInstance() {
        return AdCachesManageHolder.instance;
    }

    public static final class AdCachesManageHolder {
        public static AdCachesManage instance = new AdCachesManage();
    }


    /**
     * Sends two requests tagged nativeId_0 and nativeId_1, one per slot, and returns at once when
     * two ads are already cached. These loads record no timestamp and schedule no refresh; only
     * loads made through loadPublicAd do both.
     */
    private void preloadPublicPool(String nativeId) {
        if (isPublicPoolFull())
            return;

        for (int i = 0; i < 2; i++) {
            LockNativeAdRequst mAdRequsr = new LockNativeAdRequst();
            mAdRequsr.setCallback(new AdLoadListener() {
                @Override
                public void onAdLoaded(NativeAdBean nativeAdBean) {
                    publicCache.put(nativeAdBean.getAdKeyInCache(), nativeAdBean);
                }
            });
            mAdRequsr.requestAd(nativeId, nativeId + "_" + i);
        }
    }

    private boolean isPublicPoolFull() {
        return publicCache.size() >= 2;
    }


    /**
     * Overwrites any ad already stored for the same placement id, then reports the put;
     * getCacheById is the only reader of this pool.
     */
    public void putPrivateCache(NativeAdBean nativeAdBean) {
        LogUtils.d("adsdk", "存入私有缓存池 id = " + nativeAdBean.getNativeId() + " ad = " + nativeAdBean.getNativeAd());
        nativeAdBean.setPrivateCache(false);
        privateCache.put(nativeAdBean.getNativeId(), nativeAdBean);

        reportPutCache(nativeAdBean);
    }

    /**
     * Returns the stored ad only if it is under 50 minutes old, and removes the entry either way,
     * so an ad is handed out at most once and an expired one is dropped on first lookup. A missing
     * or expired ad yields null, which reportGetCache ignores.
     */
    public NativeAdBean getCacheById(String placementId) {
        NativeAdBean nativeAdBean = null;
        nativeAdBean = privateCache.get(placementId);
        if (nativeAdBean != null) {
            if (!isAdValid(nativeAdBean)) {
                LogUtils.d("adsdk", " id = " + placementId + "私有缓存过期");
                nativeAdBean = null;
            }
            privateCache.remove(placementId);
        }

        LogUtils.d("adsdk", "getCachesById id = " + placementId + " ad = " + nativeAdBean);

        reportGetCache(nativeAdBean);

        return nativeAdBean;
    }

    public NativeAdBean getPublicAd() {
        reinitPublicPoolIfNeeded();// 初始化公共缓存池

        NativeAdBean cache = null;
        NativeAdBean _cache = null;
        // Each visited entry is removed and a replacement requested, whether or not it is still
        // valid. The loop stops at the first valid ad, so with two fresh ads one stays for the
        // next call. Returns null when the pool holds no valid ad.
        Iterator<Map.Entry<String, NativeAdBean>> iter = publicCache.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, NativeAdBean> entry = iter.next();
            _cache = publicCache.get(entry.getKey());
            publicCache.remove(entry.getKey());
            loadNextPublicAd(_cache);
            if (isAdValid(_cache)) {
                cache = _cache;
                break;
            }
        }

        LogUtils.d("adsdk", "getPublicAd ad = " + cache);

        return cache;
    }


    /**
     * Example: if the same key was requested 90000 ms ago, 90000 <= 120000 and nothing is sent; at
     * 130000 ms the earlier request is treated as lost and loadPublicAd runs again.
     */
    private void loadNextPublicAd(NativeAdBean nativeAdBean) {
        LogUtils.d("adsdk", "loadNextPublicAd... " + nativeAdBean.getAdKeyInCache());
        Long time = loadingTimestamps.get(nativeAdBean.getAdKeyInCache());
        if (time != null && (System.currentTimeMillis() - time) <= 120000) {// 超过120s未回来，重新加载
            LogUtils.d("adsdk", "ad already loading...");
            return;
        }
        loadPublicAd(nativeAdBean);
    }

    /**
     * Starts from 3000000 ms (50 minutes) and takes the smallest distance between each cached ad's
     * age and that limit. Example: ads aged 600000 and 1800000 ms give 2400000 and 1200000, so the
     * task runs in 1200000 ms, when the older ad expires. With an empty pool the delay stays at 50
     * minutes.
     */
    private void scheduleNextLoad() {
        HandlerUtils.removeMainCallbacks(refreshTask);

        long delay = 3000000;// ms
        for (Map.Entry<String, NativeAdBean> entry : publicCache.entrySet()) {
            if (entry.getValue() != null) {
                delay = Math.min(delay, Math.abs(3000000 - ((System.currentTimeMillis() - entry.getValue().getStartLoadTime()))));
            }
        }
        // Logs the delay in whole minutes; integer division drops the remainder.
        LogUtils.d("adsdk", "schedulerNextAdLoadTask... deleay = " + delay / 60000);
        HandlerUtils.postDelayed(refreshTask, delay);
    }


    /**
     * Removes each entry that is 50 minutes old or older and requests a replacement under the same
     * placement id and key; valid entries are left alone. ConcurrentHashMap iteration allows
     * removal during the loop.
     */
    private void refreshPublicPool() {
        LogUtils.d("adsdk", "refreshPublicPoolAd...");

        for (Map.Entry<String, NativeAdBean> entry : publicCache.entrySet()) {
            if (!isAdValid(entry.getValue())) {
                publicCache.remove(entry.getKey());
                loadNextPublicAd(entry.getValue());
            }
        }
    }

    /**
     * The callback stores the new ad, clears the loading timestamp for its key and reschedules
     * refreshTask. The timestamp is recorded after the request call. The callback clears it by the
     * loaded bean's getAdKeyInCache, so that key must equal the requested one for the entry to go.
     */
    private void loadPublicAd(NativeAdBean nativeAdBean) {
        LogUtils.d("adsdk", "loadPublicAd: ");
        // Nothing is requested while two ads are cached. getPublicAd and refreshPublicPool remove
        // an entry before calling this, so there is room then.
        if (isPublicPoolFull()) {
            return;
        }
        LockNativeAdRequst mAdRequsr = new LockNativeAdRequst();
        mAdRequsr.setCallback(new AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAdBean nativeAdBean) {
                publicCache.put(nativeAdBean.getAdKeyInCache(), nativeAdBean);
                loadingTimestamps.remove(nativeAdBean.getAdKeyInCache());
                scheduleNextLoad();
            }
        });
        mAdRequsr.requestAd(nativeAdBean.getNativeId(), nativeAdBean.getAdKeyInCache());

        loadingTimestamps.put(nativeAdBean.getAdKeyInCache(), System.currentTimeMillis());
    }

    /**
     * Valid means non-null and loaded less than 3000000 ms (50 minutes) ago, measured from
     * getStartLoadTime.
     */
    private boolean isAdValid(NativeAdBean nativeAdBean) {
        if (nativeAdBean == null) {
            return false;
        }
        long aliveTime = System.currentTimeMillis() - nativeAdBean.getStartLoadTime();
        if (aliveTime < 3000000)
            return true;

        return false;
    }

    /**
     * Acts only when the public pool is empty. It preloads again when no load is tracked, or when
     * the largest |3000000 - age| over the tracked loads exceeds 120000. Example: a load started
     * 60000 ms ago gives |3000000 - 60000| = 2940000, above 120000, so preload runs; one started
     * 2950000 ms ago gives 50000 and does not trigger it.
     */
    private void reinitPublicPoolIfNeeded() {
        if (publicCache.isEmpty()) {
            long max = 0;
            for (Map.Entry<String, Long> entry : loadingTimestamps.entrySet()) {
                if (entry.getValue() != null)
                    max = Math.max(max, Math.abs(3000000 - ((System.currentTimeMillis() - entry.getValue()))));
            }
            if (max > 120000 || loadingTimestamps.isEmpty()) {// 已经超过2min未回来,需要重新加载
                preloadPublicPool(AdConstants.getPublicPoolAdId());
                LogUtils.d("adsdk", "reInitPublicPool....");
            }
        }
    }

    /**
     * Sends one put event chosen by the ad's placement id; the first matching branch wins, and an
     * id matching none of the constants sends nothing.
     */
    private void reportPutCache(NativeAdBean nativeAdBean) {
        if (nativeAdBean != null) {
            if (nativeAdBean.getNativeId().equals(AdConstants.getHawkNewsBigPicAdId())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.PUT_BIG_AD_CACHE);
            } else if (nativeAdBean.getNativeId().equals(AdConstants.getHawkNewsStreamAdId1())
                    || nativeAdBean.getNativeId().equals(AdConstants.getHawkNewsStreamAdId2())
                    || nativeAdBean.getNativeId().equals(AdConstants.getHawkNewsStreamAdId3())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.PUT_STREAM_AD_CACHE);
            } else if (nativeAdBean.getNativeId().equals(AdConstants.getHawkPluginAdId())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.PUT_CURTAIN_AD_CACHE);
            } else if (nativeAdBean.getNativeId().equals(AdConstants.getFixedAdKeyB())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.PUT_CHARGE_AD_CACHE);
            } else if (nativeAdBean.getNativeId().equals(AdConstants.getFixedAdKeyC())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.PUT_NOTIFICATION_AD_CACHE);
            } else if (nativeAdBean.getNativeId().equals(AdConstants.getHawkWeatherAdId())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.PUT_WEATHER_AD_CACHE);
            }
        }
    }

    /**
     * Mirrors reportPutCache with the get events; a null result from a miss or an expired entry is
     * not reported.
     */
    private void reportGetCache(NativeAdBean nativeAdBean) {
        if (nativeAdBean != null) {
            if (nativeAdBean.getNativeId().equals(AdConstants.getHawkNewsBigPicAdId())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.GET_BIG_AD_CACHE);
            } else if (nativeAdBean.getNativeId().equals(AdConstants.getHawkNewsStreamAdId1())
                    || nativeAdBean.getNativeId().equals(AdConstants.getHawkNewsStreamAdId2())
                    || nativeAdBean.getNativeId().equals(AdConstants.getHawkNewsStreamAdId3())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.GET_STREAM_AD_CACHE);
            } else if (nativeAdBean.getNativeId().equals(AdConstants.getHawkPluginAdId())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.GET_CURTAIN_AD_CACHE);
            } else if (nativeAdBean.getNativeId().equals(AdConstants.getFixedAdKeyB())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.GET_CHARGE_AD_CACHE);
            } else if (nativeAdBean.getNativeId().equals(AdConstants.getFixedAdKeyC())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.GET_NOTIFICATION_AD_CACHE);
            } else if (nativeAdBean.getNativeId().equals(AdConstants.getHawkWeatherAdId())) {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.GET_WEATHER_AD_CACHE);
            }
        }
    }

}
