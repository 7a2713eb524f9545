package com.ralsadex.joylockscreen.config;

import com.ralsadex.joylockscreen.data.PrefInstance;
import com.ralsadex.joylockscreen.http.HttpManager;
import com.ralsadex.joylockscreen.utils.LogUtils;

/**
 * manager must be assigned before any callback runs, since onSuccess dereferences it.
 */
class ServerConfigManager$2 implements HttpManager.ResultCallback<NotificationPkgsData> {
   ServerConfigManager manager;

   @Override
   public void onSuccess(NotificationPkgsData info) {
       LogUtils.info("sjh5", "onSuccess info = " + info);
       // These null checks guard only the log line; the timestamp and save below run whatever info
       // holds.
       if (info != null && info.whitelist != null && info.blacklist != null && info.pushlist != null && info.sensitivelist != null) {
           LogUtils.info("sjh5", " whitelist size=" + info.whitelist.size() + " blacklist size=" + info.blacklist.size() + " pushlist size=" + info.pushlist.size() + " sensitivelist size=" + info.sensitivelist.size());
       }
       PrefInstance.getDefaultInstance().getPrefs().putLong("get_notification_pkg_moment", System.currentTimeMillis());
       this.manager.saveNotificationPkgsData(info);
   }

   @Override
   public void onError(int failCode, Throwable throwable) {
       LogUtils.error("sjh5", "onFail failCode:" + failCode + "  Throwable:" + throwable);
   }
}
