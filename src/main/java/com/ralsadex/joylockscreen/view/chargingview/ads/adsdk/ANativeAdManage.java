/*
 * Keeps a small cache of native ads and refreshes it on a self-rescheduling main-thread timer.
 * Each expiry pass first prunes show-count records, then walks the pending id queue. It requests
 * any slot whose ad is missing, marked private, or rejected by the subclass's validity rule.
 * Requests go through one shared SDK instance, whose listener releases the in-flight key and
 * caches any non-empty result. The subclass supplies the queue in init, along with the enable and
 * validity rules.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.SimpleArrayMap;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;
import com.ralsadex.joylockscreen.view.chargingview.ads.NewsAdRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * native 管理类
 */
public abstract class ANativeAdManage {

    /**
     * Loaded ads keyed as placement id + "__" + queue index, so the same id at two queue positions
     * fills two separate slots.
     */
    protected SimpleArrayMap<String, NativeAdBean> adCache = new SimpleArrayMap<>(3);
    /**
     * id 队列，也是广告的优先级队列
     */
    protected List<String> pendingIds = new ArrayList<>(5);
    protected SimpleArrayMap<String, NewsAdRecordBean> recordMap = new SimpleArrayMap<>(4);
    /**
     * Cache keys with a request in flight; a key is added before requestAd and removed only in the
     * listener's onAdLoaded, so duplicate requests for it are dropped meanwhile.
     */
    protected volatile List<String> requestedIds = new ArrayList<>(4);
    protected Handler handler = null;
    protected INativeAdSdk sdk = null;
    private Context context;

    public ANativeAdManage() {
        // init runs before context, handler and sdk are assigned below, so a subclass's init may
        // use the list and map fields but not these three.
        init();
        context = LockApplication.getContext();
        handler = new Handler(Looper.getMainLooper());
        // First use of NativeSdkClient also initialises the ad network.
        sdk = NativeSdkClient.getInstance().createSdk();
    }

    /**
     * 初始化广告优先级队列
     */
    abstract protected void init();

    /***
     * 标记请求队列
     */
    private void markRequested(String key) {
        if (!requestedIds.contains(key)) {
            requestedIds.add(key);
        }
    }

    /***
     * 移除请求队列
     */
    private void unmarkRequested(String key) {
        requestedIds.remove(key);
    }

    /***
     * 是否在加载队列
     */
    private boolean isRequested(String key) {
        return requestedIds.contains(key);
    }

    /**
     * 请求数据
     *
     * @param context
     * @param bean
     */
    private void requestNativeAd(Context context, NativeAdBean bean) {
        if (isRequested(bean.getAdKeyInCache())) {
            return;
        }
        if (sdk == null) {
            return;
        }
        LogUtils.d("lock_ad", " --- requestNativeAd----    id " + bean.getNativeId());
        markRequested(bean.getAdKeyInCache());
        bean.setStartLoadTime(System.currentTimeMillis());

        sdk.setListener(listener);
        sdk.requestAd(bean);

    }

    private void scheduleExpiry() {
        handler.removeCallbacks(expiredTask);
        // The delay is the smallest distance, over all cached ads, between an ad's age and
        // 3,000,000 ms, capped at 3,000,000; an ad loaded 1,000,000 ms ago gives 2,000,000 ms, and
        // an empty cache gives 3,000,000.
        long v = 3000000L;
        for (int i = 0; i < adCache.size(); i++) {
            v = Math.min(v, Math.abs(3000000L - (System.currentTimeMillis() - adCache.valueAt(i).getStartLoadTime())));
        }
        handler.postDelayed(expiredTask, v);
    }

    /**
     * 判断 广告基于广告id是否开启, 各个子类需实现此方法
     *
     * @param placementId
     * @return
     */
    public abstract boolean isPlacementEnabled(String placementId);

    /**
     * 判断广告是否有效, 各个子类需实现此方法
     *
     * @param nativeAdBean
     * @return
     */
    public abstract boolean isAdValid(NativeAdBean nativeAdBean);

    /**
     * 广告加载监听
     */
    INativeAdListener listener = new INativeAdListener() {

        @Override
        public void onAdLoaded(NativeAdBean bean) {
            LogUtils.d("lock_ad", " --- removeRequestQueue----   ");
            unmarkRequested(bean.getAdKeyInCache());
            // A bean without an ad is not cached, but its key has already been released, so a
            // later pass can request it again.
            if (bean.getNativeAd() == null) {
                LogUtils.d("lock_ad", "onNativeAdLoaded  null");
            } else {
                adCache.put(bean.getAdKeyInCache(), bean);
            }
        }
    };

    /**
     * 过期的广告队列
     */
    protected Runnable expiredTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("lock_ad", "expiredRunnable  runing....");
            cleanExpiredRecords();
            reloadAds();
            scheduleExpiry();
        }
    };

    /**
     * 重新加载且有效的广告
     */
    protected void reloadAds() {
        LogUtils.d("lock_ad", "NativeAd reLoadAds...." + pendingIds.size());
        for (int i = 0; i < pendingIds.size(); i++) {
            // With pendingIds [a, b] the keys are a__0 and b__1.
            String adKey = pendingIds.get(i) + "__" + i;
            NativeAdBean adBean = adCache.get(adKey);
            if (adBean != null) {
                // A private-cache entry is always re-requested; otherwise the cached ad is kept
                // until isAdValid rejects it.
                if (adBean.isPrivateCache()) {
                    loadAd(adBean.getNativeId(), adKey);
                } else {
                    if (!isAdValid(adBean)) {
                        loadAd(adBean.getNativeId(), adKey);
                    }
                }
            } else {
                loadAd(pendingIds.get(i), adKey);
            }
        }
    }

    /**
     * 加载一个广告
     *
     * @param adId
     * @param adKeyInCache
     */
    private void loadAd(String adId, String adKeyInCache) {
        if (isPlacementEnabled(adId)) {
            NativeAdBean tempBean = new NativeAdBean();
            tempBean.setNativeId(adId);
            tempBean.setAdKeyInCache(adKeyInCache);
            requestNativeAd(LockApplication.getContext(), tempBean);
        }
    }

    /**
     * 更新广告曝光次数
     *
     * @param adBean
     */
    protected void updateRecord(NativeAdBean adBean) {
        NewsAdRecordBean record = recordMap.get(adBean.getAdTitle());
        if (record != null) {
            // Within 86,400,000 ms (24 hours) of the last show the count grows, so 2 becomes 3;
            // after that it restarts at 1. Titles with no record are not tracked.
            if (System.currentTimeMillis() - record.lastShowTime < 86400000L) {
                ++record.showCount;
            } else {
                record.showCount = 1;
            }
            record.lastShowTime = System.currentTimeMillis();
        }
    }

    /**
     * 清除无效的曝光次数记录
     */
    protected void cleanExpiredRecords() {
        // Walking backwards lets removeAt drop an entry without shifting entries not yet visited.
        for (int i = recordMap.size() - 1; i >= 0; --i) {
            if (recordMap.size() > i) {
                NewsAdRecordBean record = recordMap.valueAt(i);
                // Only records that are both older than 24 hours and shown more than 3 times are
                // dropped.
                if (System.currentTimeMillis() - record.lastShowTime > 86400000L
                        && record.showCount > 3) {
                    recordMap.removeAt(i);
                }
            }
        }
    }
}
