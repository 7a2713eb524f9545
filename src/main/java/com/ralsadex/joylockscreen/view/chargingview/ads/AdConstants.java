/*
 * Supplies the ad unit identifiers for the charging screen and the news feed. Most getters read a
 * string from ServerConfigManager's getStringConfig2 under a fixed config name and fall back to a
 * built-in literal when that value is null or empty. As a result they never return an empty id.
 * getFixedAdKeyB, getFixedAdKeyC and getPublicPoolAdId skip the config and always return their
 * literal.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads;

import android.text.TextUtils;

import com.ralsadex.joylockscreen.config.ServerConfigManager;

public class AdConstants {
    /**
     * The config is read again on every call and nothing is cached here, so a new value held by
     * ServerConfigManager shows up on the next call.
     */
    public static String getHawkAdKey() {
        String hawkAdKey = ServerConfigManager.getInstance().getStringConfig2("hawk_ad_key");
        // TextUtils.isEmpty is true for both null and "", so a missing key and a blank value take
        // the same fallback.
        if (TextUtils.isEmpty(hawkAdKey)) {
            return "YOUR_HAWK_AD_KEY";
        } else {
            return hawkAdKey;
        }
    }

    /**
     * No config lookup, so this id can change only in code.
     */
    public static String getFixedAdKeyB() {
        return "YOUR_FIXED_AD_KEY";
    }

    public static String getFixedAdKeyC() {
        return "YOUR_FIXED_AD_UNIT_ID";
    }

    public static String getHawkNewsBigPicAdId() {
        String key = ServerConfigManager.getInstance().getStringConfig2("hawk_news_big_pic_ad_id");
        if (TextUtils.isEmpty(key)) {
            return "YOUR_NEWS_BIG_PIC_AD_ID";
        } else {
            return key;
        }
    }

    /**
     * The three stream ids follow the same pattern and differ only in the config name suffix, 1 to
     * 3.
     */
    public static String getHawkNewsStreamAdId1() {
        String key = ServerConfigManager.getInstance().getStringConfig2("hawk_news_stream_ad_id_1");
        if (TextUtils.isEmpty(key)) {
            return "YOUR_NEWS_STREAM_AD_ID_1";
        } else {
            return key;
        }
    }

    public static String getHawkNewsStreamAdId2() {
        String key = ServerConfigManager.getInstance().getStringConfig2("hawk_news_stream_ad_id_2");
        if (TextUtils.isEmpty(key)) {
            return "YOUR_NEWS_STREAM_AD_ID_2";
        } else {
            return key;
        }
    }

    public static String getHawkNewsStreamAdId3() {
        String key = ServerConfigManager.getInstance().getStringConfig2("hawk_news_stream_ad_id_3");
        if (TextUtils.isEmpty(key)) {
            return "YOUR_NEWS_STREAM_AD_ID_3";
        } else {
            return key;
        }
    }

    public static String getHawkPluginAdId() {
        String key = ServerConfigManager.getInstance().getStringConfig2("hawk_plugin_ad_id");
        if (TextUtils.isEmpty(key)) {
            return "YOUR_PLUGIN_AD_ID";
        } else {
            return key;
        }
    }

    public static String getHawkWeatherAdId() {
        String key = ServerConfigManager.getInstance().getStringConfig2("hawk_weather_ad_id");
        if (TextUtils.isEmpty(key)) {
            return "YOUR_WEATHER_AD_ID";
        } else {
            return key;
        }
    }

    /**
     * Fixed like getFixedAdKeyB, and never read from the config.
     */
    public static String getPublicPoolAdId() {
        return "YOUR_FIXED_PLACEMENT_ID";
    }
}
