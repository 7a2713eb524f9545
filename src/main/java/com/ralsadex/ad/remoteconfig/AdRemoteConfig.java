package com.ralsadex.ad.remoteconfig;

import android.content.Context;

import com.ralsadex.ad.remoteconfig.cloud.Params;
import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.local.LocalConfig;

import java.util.List;

public class AdRemoteConfig {
    Context context;
    boolean hasRemoteConfig;
    boolean fetching;
    Params params;

    public interface OnCompletedListener {
        void onCompleted(boolean hasRemoteConfig);
    }

    /**
     * 更新本地配置
     */
    public void updateLocalConfig(List<Entry> infos) {
        LocalConfig.reset(context);
        if (infos != null) {
            for (Entry info : infos) {
                if (LocalConfig.contains(context, info.getKey()))
                    LocalConfig.put(context, info.getKey(), info.getValue());
            }
        }
    }
}
