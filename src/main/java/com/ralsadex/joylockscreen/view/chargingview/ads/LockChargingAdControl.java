/*
 * Loads a native ad during charging and places its view in a lock screen container. init must run
 * first: it creates the single instance, and getInstance returns null until then. requestAd
 * reports a request and asks LockAdFacede for an ad. On load it stores the bean, builds and binds
 * the view, posts the bean on the event bus and sends load statistics. The IAdsShowListener
 * callbacks gate insertion: while hidden, addAdView only remembers the latest view, and onAdShow
 * inserts it. The layout listener hears "collapsed" when an ad goes in and "expanded" when the
 * user closes it.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.notification.INotificationsLayoutChange;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.AdLoadListener;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.LockAdFacede;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild.LockNativeViewBuild;
import com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.caches.AdCachesManage;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.Date;
import java.util.HashMap;

public class LockChargingAdControl implements IAdsShowListener {
    public static String closeAdTimeKey = "lock_screen_close_ad_time";
    private static LockChargingAdControl instance;
    private static String appKey = null;
    protected Context context;
    protected View adView;
    public NativeAdBean nativeAdBean = null;
    public ViewGroup adContainer;
    private INotificationsLayoutChange layoutChangeListener;
    /**
     * Starts true, so views added before any show or hide callback go straight into the container.
     */
    private boolean isShowing;
    /**
     * Latest view that arrived while hidden; a newer view replaces an older one until onAdShow
     * inserts it.
     */
    private View pendingAdView;

    public static LockChargingAdControl getInstance() {
        return instance;
    }

    private LockChargingAdControl(Context context) {
        this.context = context;
        isShowing = true;
    }

    public static void init(Context context, String key) {
        appKey = key;
        instance = new LockChargingAdControl(context);
        AdCachesManage.getInstance();
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    /**
     * The container is emptied first, so it holds at most one ad view. In the shown branch the
     * pending view is cleared even when the container or view is null, so with no container set
     * the view is dropped.
     */
    public void addAdView(View adsView) {
        if (!isShowing) {
            pendingAdView = adsView;
        } else {
            if (adContainer != null && adsView != null) {
                adContainer.removeAllViews();
                LogUtils.debug("LockAds", "addAdsView " + adsView + " p = " + adsView.getParent());
                adContainer.addView(adsView);
                if (layoutChangeListener != null) {
                    layoutChangeListener.onLayoutCollapsed();
                }
            }
            pendingAdView = null;
        }
    }

    public void setLayoutChangeListener(INotificationsLayoutChange layoutChangeListener) {
        this.layoutChangeListener = layoutChangeListener;
    }

    public void requestAd() {
        HashMap<String, String> networkTypeMap = new HashMap<>();
        networkTypeMap.put("appVersion", AppUtil.getVersionName());
        networkTypeMap.put("country", AppUtil.getSimCountryIso3());
        networkTypeMap.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        StatisticsWrapper.getInstance().onEvent(null, ReportData.CHARGE_AD_REQUEST_TIMES, networkTypeMap);
        // The start time is kept as full epoch millis. The interval is cast to int after the
        // subtraction. The report is sent only when the start and elapsed values
        // are both positive.
        final long startLoadAdTime = System.currentTimeMillis();
        LockAdFacede.loadNativeAd(new AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAdBean adBean) {
                // The bean must be stored before showAdView, which reads nativeAdBean. The view
                // goes into the adContainer field, so it appears only if setAdContainer ran before
                // the load finished.
                nativeAdBean = adBean;
                showAdView(adContainer);
                LogUtils.debug("0622", " loadAd -- LockAdFacede");
                EventbusCenter.getInstance().post(adBean);
                StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "load_ad_during_charging");
                //ad load time
                HashMap<String, String> networkTypeMap = new HashMap<>();
                // The same map goes with both the load-time event and the success event after it.
                networkTypeMap.put("networkType", AppUtil.getNetworkType(LockApplication.getContext()));
                networkTypeMap.put("Country", AppUtil.getSimCountryIso3());
                networkTypeMap.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
                networkTypeMap.put("appVersion", AppUtil.getVersionName());
                int adLoadTime = (int) (System.currentTimeMillis() - startLoadAdTime);
                if (startLoadAdTime > 0 && adLoadTime > 0) {
                    // Load time is sent in whole seconds: a 2500 ms load reports 2, and any load
                    // under 1000 ms fails the adLoadTime check only if it is 0 ms, otherwise it
                    // reports 0.
                    StatisticsWrapper.getInstance().onEvent(null, ReportData.CHARGE_ADS_LOAD_TIME_AND_NET_INFO, networkTypeMap, adLoadTime / 1000);
                }
                //ad load success times
                StatisticsWrapper.getInstance().onEvent(null, ReportData.CHARGE_AD_REQUEST_SUCCESS_TIMES, networkTypeMap);
            }
        });
    }

    public void clearAdViews(ViewGroup lockAdContainer) {
        if (lockAdContainer != null) {
            lockAdContainer.removeAllViews();
        }
    }

    /**
     * Builds adView, binds it to the native ad and puts it into lockAdContainer.
     */
    public void showAdView(ViewGroup lockAdContainer) {
        // Nothing happens until an ad has loaded. The parameter is only checked for null, because
        // addAdView inserts into the adContainer field.
        if (nativeAdBean != null) {
            if (lockAdContainer != null) {
                LogUtils.warn("LockAds", "showAdView");
                adView = LockNativeViewBuild.createView(context, nativeAdBean, R.layout.ads_content);
                if (nativeAdBean.getNativeAd() != null) {
                    EventbusCenter.getInstance().post(nativeAdBean.getNativeAd().getTag());
                    // registerView ties the built view to the native ad. When the bean holds no
                    // native ad, the view is still added, just unbound.
                    nativeAdBean.getNativeAd().registerView(adView);
                }
                addAdView(adView);
            }
        }
    }

    public void onCloseClick() {
        LogUtils.warn("LockAds", "lock ads click close");
        if (adContainer != null) {
            adContainer.removeAllViews();
            StatisticsWrapper.getInstance().onEvent(null, ReportData.EVENT_SCREEN_SAVER_CLOSE_AD);
        }
        // The close time is saved even when no container is set, so every close click is recorded
        // before the listener is told the layout expanded.
        SpUtils.setLockScreenCloseAdTime(System.currentTimeMillis());
        if (layoutChangeListener != null) {
            layoutChangeListener.onLayoutExpanded();
        }
    }

    @Override
    public void onAdShow() {
        isShowing = true;
        // Inserting the pending view also clears it. With no pending view, addAdView(null) leaves
        // the screen unchanged.
        addAdView(pendingAdView);
    }

    @Override
    public void onAdHide() {
        // Only flips the flag; a view already in the container stays on screen.
        isShowing = false;
    }

    /**
     * Drops a view waiting for onAdShow so it is never inserted.
     */
    public void clearPendingAdView() {
        pendingAdView = null;
    }

    /**
     * Forwards clicks to control.onCloseClick, so control must be assigned before the first click.
     */
    static class CloseClickListener implements View.OnClickListener {
        LockChargingAdControl control;

        @Override
        public void onClick(View v) {
            control.onCloseClick();
        }
    }
}
