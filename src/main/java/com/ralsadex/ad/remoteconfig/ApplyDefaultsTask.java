/*
 * Runnable that loads the default entries for an XML resource group and stores each one whose key
 * is not yet in LocalConfig, so values already stored, whether fetched or earlier defaults, are
 * kept.
 */
package com.ralsadex.ad.remoteconfig;

import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.local.DefaultsConfig;
import com.ralsadex.ad.remoteconfig.local.LocalConfig;

import java.util.List;

class ApplyDefaultsTask implements Runnable {

    AdRemoteConfig config;
    int group;

    @Override
    public void run() {
        DefaultsConfig defaultsConfig = new DefaultsConfig();
        List<Entry> defaults = defaultsConfig.getDefaults(config.context, group);
        for (Entry entry : defaults) {
            if (!LocalConfig.contains(config.context, entry.getKey())) {
                LocalConfig.put(config.context, entry.getKey(), entry.getValue());
            }
        }
    }
}
