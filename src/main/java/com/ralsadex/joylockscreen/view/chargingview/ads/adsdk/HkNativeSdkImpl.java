/*
 * Connects INativeAdSdk to PlaceholderAdNetwork. init reports an initialisation statistics event
 * and then starts the network with the app key. requestAd loads by placement id and, on success,
 * wraps the network ad in an ANativeAd adapter. It stores the adapter in the bean and passes the
 * bean to the listener set through setListener.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import android.content.Context;
import android.view.View;

import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.Date;
import java.util.HashMap;

import stubads.PlaceholderAdNetwork;

public class HkNativeSdkImpl implements INativeAdSdk {
    /**
     * Most recently loaded adapter; each successful load replaces it.
     */
    private ANativeAd nativeAd = null;
    private INativeAdListener listener = null;
    private Context context;

    public HkNativeSdkImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init(Context context, String appKey) {
        final HashMap<String, String> objectHashMap = new HashMap<>();
        //App版本
        objectHashMap.put("appVersion", AppUtil.getVersionName());
        //国家
        objectHashMap.put("Country", AppUtil.getSimCountryIso3());
        //上报当前时间
        objectHashMap.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        // The event carries the app version, SIM country and current time, and is sent before the
        // network is initialised.
        StatisticsWrapper.getInstance().onEvent(null, ReportData.NATIVE_AD_INIT_TIMES, objectHashMap);
        PlaceholderAdNetwork.init(context, appKey);
    }

    @Override
    public void requestAd(final NativeAdBean nativeAdBean) {
        // Stamped before loading so the listener side can measure load time from this moment.
        nativeAdBean.setStartLoadTime(System.currentTimeMillis());
        PlaceholderAdNetwork.loadNativeAd(context, nativeAdBean.getNativeId(), new PlaceholderAdNetwork.Listener() {
            @Override
            public void onLoaded(final PlaceholderAdNetwork.NativeAd ad) {
                nativeAd = new ANativeAd() {
                    @Override
                    public void destroy() {
                        ad.destroy();
                    }

                    @Override
                    public void registerView(View view) {
                        ad.registerView(view);
                    }

                    @Override
                    public void prepare() {
                        // The placeholder ad is complete when loaded.
                    }

                    @Override
                    public void unregisterView() {
                        ad.unregisterView();
                    }
                };
                nativeAdBean.setNativeAd(nativeAd);
                // The listener is read when the load completes, so one set after requestAd still
                // receives the result; with none set, the loaded ad is only kept in the bean.
                if (listener != null) {
                    listener.onAdLoaded(nativeAdBean);
                }
            }

            // A failed load makes no listener call, so the requester gets no result for it.
            @Override
            public void onFailed(String reason) {
            }
        });
    }

    @Override
    public void setListener(INativeAdListener listener) {
        this.listener = listener;
    }
}
