/*
 * Front object for the ad remote-config flags. setDefaults queues a task that seeds local values
 * for keys not yet stored, fetch queues a network refresh guarded by the fetching flag, and
 * getValue reads straight from LocalConfig. The tasks reach back into context, params and both
 * flags through package-private fields, so they share this object's state.
 */
package com.ralsadex.ad.remoteconfig;

import android.content.Context;

import com.ralsadex.ad.remoteconfig.cloud.Params;
import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.local.LocalConfig;
import com.ralsadex.ad.remoteconfig.task.TaskManager;

import java.util.List;

public class AdRemoteConfig {
    Context context;
    boolean hasRemoteConfig;
    boolean fetching;
    Params params;

    public interface OnCompletedListener {
        void onCompleted(boolean hasRemoteConfig);
    }

    public AdRemoteConfig(Context context, Params params) {
        // Keeps the application context so the stored context is not tied to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.params = params;
    }

    /**
     * 应用默认配置，group 为默认值 xml 资源
     */
    public void setDefaults(int group) {
        ApplyDefaultsTask task = new ApplyDefaultsTask();
        task.config = this;
        task.group = group;
        TaskManager.post(task);
    }

    public void setDefaults(List<Entry> entries) {
        ApplyEntriesTask task = new ApplyEntriesTask();
        task.config = this;
        task.entries = entries;
        TaskManager.post(task);
    }

    /**
     * 拉取远程配置
     */
    public void fetch(OnCompletedListener listener) {
        // A second call while a fetch is outstanding is dropped and its listener is never called;
        // FetchConfigTask clears the flag when it finishes.
        if (fetching) {
            return;
        }
        fetching = true;
        FetchConfigTask task = new FetchConfigTask();
        task.config = this;
        task.listener = listener;
        TaskManager.post(task);
    }

    public boolean getValue(String key) {
        return LocalConfig.getValue(context, key);
    }

    /**
     * 更新本地配置
     */
    public void updateLocalConfig(List<Entry> infos) {
        // Wipes local values first, then rewrites only the fetched entries whose key LocalConfig
        // still reports after the reset; a null list leaves just the reset.
        LocalConfig.reset(context);
        if (infos != null) {
            for (Entry info : infos) {
                if (LocalConfig.contains(context, info.getKey()))
                    LocalConfig.put(context, info.getKey(), info.getValue());
            }
        }
    }
}
