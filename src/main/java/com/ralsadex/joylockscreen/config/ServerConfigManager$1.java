package com.ralsadex.joylockscreen.config;

import com.ralsadex.joylockscreen.data.PrefInstance;
import com.ralsadex.joylockscreen.http.HttpManager;
import com.ralsadex.joylockscreen.utils.LogUtils;

/**
 * manager must be assigned before any callback runs, since onSuccess dereferences it.
 */
class ServerConfigManager$1 implements HttpManager.ResultCallback<ConfigBean> {
   ServerConfigManager manager;

   @Override
   public void onSuccess(ConfigBean info) {
       LogUtils.info("sjh5", "onSuccess info = " + info);
       // Records the fetch time before the new config is stored.
       PrefInstance.getDefaultInstance().getPrefs().putLong("get_server_config_moment", System.currentTimeMillis());
       this.manager.saveConfigBean(info);
   }

   @Override
   public void onError(int failCode, Throwable throwable) {
       LogUtils.error("sjh5", "onFail failCode:" + failCode + "  Throwable:" + throwable);
   }
}
