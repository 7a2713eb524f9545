/*
 * Single shared holder of server-delivered settings. The two request methods call HttpManager with
 * callbacks that store the result in memory and as Gson JSON in preferences, along with a success
 * timestamp. Getters use the in-memory bean, loading it lazily from preferences on first use. They
 * fall back to hard-coded defaults when no bean or no matching key exists. Callbacks and getters
 * share the two cached fields, so a successful fetch changes what later lookups return. No call
 * order is required, because every getter has a default path.
 */
package com.ralsadex.joylockscreen.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.data.PrefInstance;
import com.ralsadex.joylockscreen.http.HttpManager;
import com.ralsadex.joylockscreen.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:服务器下发的配置信息管理类
 */
public class ServerConfigManager {
    /**
     * Null until a fetch succeeds or a getter loads it from "config_bean_key". Once set, getters
     * never re-read preferences; only saveConfigBean replaces it.
     */
    private ConfigBean configBean;
    /**
     * Set by saveNotificationPkgsData or lazily by getNotificationPkgList, from preferences or
     * from resource defaults.
     */
    private NotificationPkgsData notificationPkgsData;

    /**
     * Lazy holder idiom: Producer is initialised on the first call here, and JVM class
     * initialisation creates the instance once without explicit locking.
     */
    public static ServerConfigManager getInstance() {
        return Producer.instance;
    }

    private ServerConfigManager() {
    }

    private static class Producer {
        private static ServerConfigManager instance = new ServerConfigManager();
    }

    /**
     * Fetches this project's key/value config; ConfigCallback stores it.
     */
    public void requestServerConfig() {
        // The callback needs a back reference so that onSuccess can call the package-private
        // saveConfigBean.
        ConfigCallback callback = new ConfigCallback();
        callback.manager = this;
        Map<String, String> params = new HashMap<>(2);
        // The server is queried with the app's own package name as the "project" parameter.
        params.put("project", LockApplication.getContext().getPackageName());
        HttpManager.getInstance().getConfigFromServer(params, ConfigBean.class, callback);
    }

    /**
     * Fetches the notification package lists; NotificationPkgsCallback stores them.
     */
    public void requestNotificationPkgs() {
        NotificationPkgsCallback callback = new NotificationPkgsCallback();
        callback.manager = this;
        HttpManager.getInstance().getNotificationFromServer(NotificationPkgsData.class, callback);
    }

    /**
     * The memory field is updated before the preference write. A null bean is written as the JSON
     * text "null", which parses back to null, so getters then use defaults.
     */
    void saveConfigBean(ConfigBean bean) {
        configBean = bean;
        PrefInstance.getDefaultInstance().getPrefs().putString("config_bean_key",
                new Gson().toJson(bean, ConfigBean.class));
    }

    /**
     * Stores whatever the callback received, including lists that are null. getNotificationPkgList
     * then returns such a list as null.
     */
    void saveNotificationPkgsData(NotificationPkgsData d) {
        notificationPkgsData = d;
        PrefInstance.getDefaultInstance().getPrefs().putString("notification_pkg_bean_key",
                new Gson().toJson(d, NotificationPkgsData.class));
    }

    /**
     * type: 1 whitelist, 2 blacklist, 3 pushlist, 4 sensitivelist
     */
    public List<String> getNotificationPkgList(int type) {
        // On first use, data saved by an earlier fetch is preferred. The resource defaults are
        // kept only in memory, so a later successful fetch replaces them.
        if (notificationPkgsData == null) {
            String notificationPkgsJson = PrefInstance.getDefaultInstance().getPrefs().getString("notification_pkg_bean_key");
            if (!TextUtils.isEmpty(notificationPkgsJson)) {
                notificationPkgsData = new Gson().fromJson(notificationPkgsJson, NotificationPkgsData.class);
            } else {
                notificationPkgsData = new NotificationPkgsData();
                // Arrays.asList returns fixed-size lists, so callers cannot add to or remove from
                // these defaults.
                notificationPkgsData.whitelist = Arrays.asList(LockApplication.getContext().getResources().getStringArray(R.array.show_remoteview_notif_packagename));
                notificationPkgsData.blacklist = Arrays.asList(LockApplication.getContext().getResources().getStringArray(R.array.not_show_notif_packagenames));
                notificationPkgsData.sensitivelist = Arrays.asList(LockApplication.getContext().getResources().getStringArray(R.array.sensitive_country_code));
            }
        }
        // Null here only when the stored JSON parsed to null, such as the text "null"; every type
        // then gets an empty list.
        if (notificationPkgsData != null) {
            switch (type) {
                case 1:
                    return notificationPkgsData.whitelist;
                case 2:
                    return notificationPkgsData.blacklist;
                case 3:
                    return notificationPkgsData.pushlist;
                case 4:
                    return notificationPkgsData.sensitivelist;
            }
        }
        // Unmatched type numbers, such as 0 or 5, get a new empty list each call.
        return new ArrayList<>();
    }

    /**
     * 获取boolean类型的信息配置
     */
    public boolean getBooleanConfig(String key) {
        // A null or empty key returns false without reading storage.
        boolean isSwitchOpen = false;
        if (!TextUtils.isEmpty(key)) {
            if (configBean == null) {
                String configJson = PrefInstance.getDefaultInstance().getPrefs().getString("config_bean_key");
                if (!TextUtils.isEmpty(configJson)) {
                    configBean = new Gson().fromJson(configJson, ConfigBean.class);
                }
            }
            if (configBean == null) {
                return getDefaultSwitch(key);
            }

            // A linear scan in which the first entry with the key wins; later duplicates are
            // ignored.
            for (int i = 0; i < configBean.configuration.size(); i++) {
                if (key.equals(configBean.configuration.get(i).key)) {
                    // parseBoolean is true only for "true" in any letter case. A present value
                    // like "1" or "yes" yields false and is returned instead of the default.
                    isSwitchOpen = Boolean.parseBoolean(configBean.configuration.get(i).value);
                    LogUtils.debug("sjh5","getConfig() key = "+key+", value = "+isSwitchOpen);
                    return isSwitchOpen;
                }
            }

            // Reached only when the bean exists but lacks the key.
            isSwitchOpen = getDefaultSwitch(key);
        }
        return isSwitchOpen;
    }

    /**
     * Only the first six keys default to true. Every other key, listed or not, defaults to false,
     * because both the second group and the default branch set false.
     */
    private boolean getDefaultSwitch(String key){
        boolean value = true;
        switch (key){
            case "screen_saver_switch":
            case "screen_saver_ads_switch":
            case "single_notification_ads_switch":
            case "sensitive_region_screen_saver_ads_switch":
            case "sensitive_region_notification_ads_switch":
            case "wallpaper_switch":
                break;

            case "news_switch":
            case "news_stream_ads_switch":
            case "news_large_image_ads_switch":
            case "widget_ads_switch":
            case "widget_switch":
            case "widget_weather_switch":
            case "widget_app_switch":
            case "weather_detail_ad_switch":
            case "panel_ad_switch":
            case "launcher_dialog_switch":

            case "sensitive_region_news_stream_ads_switch":
            case "sensitive_region_news_large_image_ads_switch":
            case "sensitive_region_widget_ads_switch":
            case "sensitive_region_weather_detail_ad_switch":
                value = false;
                break;
            default:
                value = false;
                break;
        }
        return value;
    }

    /**
     * 获取String类型的服务器下发的信息配置
     */
    public String getStringConfig2(String key) {
        // A null or empty key returns "" without reading storage.
        String configValue = "";
        if (!TextUtils.isEmpty(key)) {
            if (configBean == null) {
                String configJson = PrefInstance.getDefaultInstance().getPrefs().getString("config_bean_key");
                if (!TextUtils.isEmpty(configJson)) {
                    configBean = new Gson().fromJson(configJson, ConfigBean.class);
                }
            }
            if (configBean == null) {
                return getDefaultString(key);
            }
            for (int i = 0; i < configBean.configuration.size(); i++) {
                if (key.equals(configBean.configuration.get(i).key)) {
                    // A matching entry with a null value returns null, not the default.
                    configValue = configBean.configuration.get(i).value;
                    LogUtils.debug("sjh5","getStringConfig() key = "+key+", value = "+configValue);
                    return configValue;
                }
            }

            configValue = getDefaultString(key);
        }
        return configValue;
    }

    /**
     * Only two keys have built-in defaults; any other key gets "".
     */
    private String getDefaultString(String key){
        String value = "";
        switch (key){
            case "flashlight_name":
                value = "com.tiny.flashlight/com.ralsadex.flashlight.flashui.MainActivity";
                break;
            case "flashlight_version_name":
                value = "1.0.0";
                break;
        }
        return value;
    }

    /**
     * 获取int类型的服务器下发的信息配置
     */
    public int getIntegerConfig(String key) {
        // A null or empty key returns 0 without reading storage.
        int configValue = 0;
        if (!TextUtils.isEmpty(key)) {
            if (configBean == null) {
                String configJson = PrefInstance.getDefaultInstance().getPrefs().getString("config_bean_key");
                if (!TextUtils.isEmpty(configJson)) {
                    configBean = new Gson().fromJson(configJson, ConfigBean.class);
                }
            }
            if (configBean == null) {
                return getDefaultInteger(key);
            }
            for (int i = 0; i < configBean.configuration.size(); i++) {
                if (key.equals(configBean.configuration.get(i).key)) {
                    try {
                        // If a value does not parse, the exception is printed and the scan
                        // continues. For example, entries "2s" then "5" for the same key give 5;
                        // if none parse, the default is used.
                        configValue = Integer.parseInt(configBean.configuration.get(i).value);
                        LogUtils.debug("sjh5","getIntegerConfig value = "+configValue);
                        return configValue;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            configValue = getDefaultInteger(key);
        }

        return configValue;
    }

    /**
     * Unlisted keys default to 0.
     */
    private int getDefaultInteger(String key){
        int value = 0;
        switch (key){
            case "get_lockscreen_config_interval":
                value = 1;
                break;
            case "screen_saver_ads_loading_time":
                value = 2000;
                break;
            case "news_stream_ads_loading_time":
                value = 1000;
                break;
            case "news_large_image_ads_loading_time":
                value = 1000;
                break;
            case "widget_ads_loading_time":
                value = 2000;
                break;
            case "weather_detail_ad_loading_time":
                value = 2000;
                break;
            case "single_notification_ads_loading_time":
                value = 2000;
                break;
            case "left_screen_refresh_ad_waiting_time":
                value = 500;
                break;
            case "news_wait_for_large_image_ad_time":
                value = 500;
                break;
            case "after_delete_ad_get_notification_ad_interval":
                value = 60;
                break;
            case "after_delete_ad_get_widget_ad_interval":
                value = 60;
                break;
            case "lockscreen_auto_open_time":
                value = 48;
                break;
            case "lockscreen_picture_max":
                value = 24;
                break;
            case "lockscreen_picture_favourite":
                value = 30;
                break;
        }
        return value;
    }

    /**
     * Handles the result of requestServerConfig; onError changes neither the cached bean nor the
     * timestamp.
     */
    static class ConfigCallback implements HttpManager.ResultCallback<ConfigBean> {
        ServerConfigManager manager;

        @Override
        public void onSuccess(ConfigBean info) {
            LogUtils.info("sjh5", "onSuccess info = " + info);
            // The success moment is stored in wall-clock milliseconds before saving, even when
            // info is null.
            PrefInstance.getDefaultInstance().getPrefs().putLong("get_server_config_moment", System.currentTimeMillis());
            this.manager.saveConfigBean(info);
        }

        @Override
        public void onError(int failCode, Throwable throwable) {
            LogUtils.error("sjh5", "onFail failCode:" + failCode + "  Throwable:" + throwable);
        }
    }

    /**
     * Handles the result of requestNotificationPkgs; onError leaves the cached lists and timestamp
     * untouched.
     */
    static class NotificationPkgsCallback implements HttpManager.ResultCallback<NotificationPkgsData> {
        ServerConfigManager manager;

        @Override
        public void onSuccess(NotificationPkgsData info) {
            LogUtils.info("sjh5", "onSuccess info = " + info);
            // The null checks only guard the size log; info is saved below whatever its contents.
            if (info != null && info.whitelist != null && info.blacklist != null && info.pushlist != null && info.sensitivelist != null) {
                LogUtils.info("sjh5", " whitelist size=" + info.whitelist.size() + " blacklist size=" + info.blacklist.size() + " pushlist size=" + info.pushlist.size() + " sensitivelist size=" + info.sensitivelist.size());
            }
            // The success moment is stored in wall-clock milliseconds before the lists are saved.
            PrefInstance.getDefaultInstance().getPrefs().putLong("get_notification_pkg_moment", System.currentTimeMillis());
            this.manager.saveNotificationPkgsData(info);
        }

        @Override
        public void onError(int failCode, Throwable throwable) {
            LogUtils.error("sjh5", "onFail failCode:" + failCode + "  Throwable:" + throwable);
        }
    }
}
