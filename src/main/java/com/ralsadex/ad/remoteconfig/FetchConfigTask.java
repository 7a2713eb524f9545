/*
 * Runnable behind AdRemoteConfig.fetch. When a network is available it fetches values for the
 * locally known keys, rewrites LocalConfig, logs an ad_config statistics event and tells the
 * listener whether any remote values arrived; without a network it reports false. In both branches
 * the listener is posted to the main looper, and the shared fetching flag is cleared at the end so
 * the next fetch can run.
 */
package com.ralsadex.ad.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;

import com.ralsadex.ad.remoteconfig.cloud.CloudService;
import com.ralsadex.ad.remoteconfig.cloud.HttpApi;
import com.ralsadex.ad.remoteconfig.cloud.utils.InfosUtil;
import com.ralsadex.ad.remoteconfig.cloud.utils.NetUtil;
import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.local.CacheController;
import com.ralsadex.ad.remoteconfig.local.LocalConfig;
import com.ralsadex.ad.remoteconfig.statistic.StatisticApi;

import java.util.List;

class FetchConfigTask implements Runnable {

    AdRemoteConfig.OnCompletedListener listener;
    AdRemoteConfig config;

    @Override
    public void run() {

        boolean available = NetUtil.isNetworkAvailable(config.context);
        if (available) {
            // The keys come from LocalConfig, so with none stored CloudService sends no request
            // and returns null.
            List<String> keys = LocalConfig.getKeys(config.context);
            List<Entry> infos = CloudService.fetch(config.context, keys, config.params);
            // Local values are rewritten before the event is built, so the logged values are the
            // fetched ones.
            config.updateLocalConfig(infos);
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("mcc", InfosUtil.getMcc(config.context));
            map.put("mnc", InfosUtil.getMnc(config.context));
            map.put("channel", InfosUtil.getAppSource(config.context));
            map.put("sdkVc", "14");
            // Local values are added after the fixed fields, so a stored key named mcc, mnc,
            // channel or sdkVc would replace that field in the event.
            for (String key : LocalConfig.getKeys(config.context)) {
                map.put(key, LocalConfig.getValue(config.context, key) + "");
            }
            StatisticApi.getInstance().logEvent("ad_config", map);

            // A null result and an empty result both report false.
            config.hasRemoteConfig = (infos != null && infos.size() > 0);
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                listener.onCompleted(config.hasRemoteConfig);
                            }
                        }
                );
            }
            CacheController.update(config.context);
        } else {
            if (HttpApi.debugLog) Log.i("ad_config", "error:网络不可用");
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                listener.onCompleted(false);
                            }
                        }
                );
            }
        }
        config.fetching = false;
    }
}
