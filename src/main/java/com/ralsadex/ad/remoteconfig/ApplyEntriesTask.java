/*
 * Runnable counterpart of ApplyDefaultsTask for a caller-supplied list: each element is cast to
 * Entry and stored only if its key is absent from LocalConfig.
 */
package com.ralsadex.ad.remoteconfig;

import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.local.LocalConfig;

import java.util.List;

class ApplyEntriesTask implements Runnable {

    AdRemoteConfig config;
    List entries;

    @Override
    public void run() {
        for (Object o : entries) {
            Entry entry = (Entry) o;
            if (!LocalConfig.contains(config.context, entry.getKey())) {
                LocalConfig.put(config.context, entry.getKey(), entry.getValue());
            }
        }
    }
}
