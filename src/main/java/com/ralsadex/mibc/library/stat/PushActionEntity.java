/*
 * Holds one device-activation record and turns it into the JSON sent by LogActiveSync. The Builder
 * sets the app id and action, extra(context) fills device, locale, app version, screen and network
 * fields plus the current time, and build hands back the instance it has been filling.
 * toJsonString writes an "et" array with one event entry holding key/value pairs and an "he"
 * header object. equals and hashCode both work on that JSON string.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralsadex.mibc.common.library.TCommon;
import com.ralsadex.mibc.library.utils.PushUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushActionEntity {

    /**
     * Appears only in toString; toJsonString does not write it.
     */
    private static final int protocolVersion = 2;
    private String androidid;
    private String appid;
    private String user_time;
    private String model;
    private String brand;
    private String lang;
    private String pkg;
    private String area;
    private String network;
    private String action;//10手动激活  20 自动激活
    private int app_version_code;
    private String app_version;
    private String os_version; // 操作系统版本号
    private String heightXwidth; //屏幕宽度X高度
    private String SDK;

    @Override
    public String toString() {
        return "PushActionEntity{" +
                " androidid='" + androidid + '\'' +
                ", appId='" + appid + '\'' +
                ", user_time='" + user_time + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", lang='" + lang + '\'' +
                ", pkg='" + pkg + '\'' +
                ", area='" + area + '\'' +
                ", network='" + network + '\'' +
                ", action='" + action + '\'' +
                ", app_version_code=" + app_version_code +
                ", app_version='" + app_version + '\'' +
                ", osVersionCode=" + os_version +
                ", heightXwidth='" + heightXwidth + '\'' +
                ", protocolVersion=" + protocolVersion +
                ", SDK=" + SDK +
                '}';
    }

    /**
     * Two entities are equal when their serialized JSON strings match; user_time is part of that
     * JSON, so records built in different milliseconds differ. If serialization throws, this falls
     * back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PushActionEntity)) {
            return false;
        }
        boolean bEquals;
        try {
            PushActionEntity aniInfor = (PushActionEntity) obj;
            bEquals = this.toJsonString().equals(aniInfor.toJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
            bEquals = super.equals(obj);
        }
        return bEquals;
    }

    @Override
    public int hashCode() {
        try {
            return this.toJsonString().hashCode();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.hashCode();
        }
    }


    /**
     * The single "et" entry carries the event name, the user_time timestamp and an "rlt" array of
     * {k, v} pairs, here the action code under "sbhy" and the app id under "apd".
     */
    String toJsonString() throws JSONException {
        JSONObject json_root = new JSONObject();
        JSONArray array = new JSONArray();

        JSONObject json_et = new JSONObject();
        InfoUtil.concatJsonDefault(json_et, "ett", this.user_time);
        InfoUtil.concatJsonDefault(json_et, "en", "t_device_activity");
        JSONArray array_rlt = new JSONArray();

        JSONObject json_sbhy = new JSONObject();
        InfoUtil.concatJsonDefault(json_sbhy, "k", "sbhy");
        InfoUtil.concatJsonDefault(json_sbhy, "v", this.action);
        array_rlt.put(json_sbhy);

        JSONObject json_apd = new JSONObject();
        InfoUtil.concatJsonDefault(json_apd, "k", "apd");
        InfoUtil.concatJsonDefault(json_apd, "v", this.appid);
        array_rlt.put(json_apd);

        json_et.put("rlt", array_rlt);
        array.put(json_et);
        json_root.put("et", array);

        //including channel, app version, physical parameters, local language, country, and network type
        JSONObject json_he = new JSONObject();
        // The android id passes through TCommon.encodeData before insertion; "ei" comes from
        // TCommon.getEI at serialization time rather than from a field of this entity.
        InfoUtil.concatJsonDefault(json_he, "ad", TCommon.encodeData(this.androidid));
        InfoUtil.concatJsonDefault(json_he, "chn", "GP");
        InfoUtil.concatJsonDefault(json_he, "ve", String.valueOf(this.app_version_code));
        InfoUtil.concatJsonDefault(json_he, "pk", this.pkg);
        InfoUtil.concatJsonDefault(json_he, "vn", this.app_version);
        InfoUtil.concatJsonDefault(json_he, "l", this.lang);
        InfoUtil.concatJsonDefault(json_he, "o", this.os_version);
        InfoUtil.concatJsonDefault(json_he, "m", this.model);
        InfoUtil.concatJsonDefault(json_he, "b", this.brand);
        InfoUtil.concatJsonDefault(json_he, "sv", this.SDK);
        InfoUtil.concatJsonDefault(json_he, "hw", this.heightXwidth);
        InfoUtil.concatJsonDefault(json_he, "ei", TCommon.getEI());
        InfoUtil.concatJsonDefault(json_he, "c", this.area);
        InfoUtil.concatJsonDefault(json_he, "nw", this.network);
        json_root.put("he", json_he);
        return json_root.toString();
    }

    /**
     * Wraps one mutable entity: every setter writes into it, so build called twice returns the
     * same object, and setters used after build still change it.
     */
    public static class Builder {

        private PushActionEntity info;

        public Builder() {
            info = new PushActionEntity();
        }

        public PushActionEntity.Builder appId(String appId) {
            info.appid = appId;
            return this;
        }

        public PushActionEntity.Builder action(String action) {
            info.action = action;
            return this;
        }

        /**
         * Captures the environment at call time, e.g. API level 33 becomes os_version "33" and a
         * 1080 by 2340 px display becomes "1080x2340" (width first). user_time is the current
         * epoch millisecond as a string.
         */
        public PushActionEntity.Builder extra(Context context) {
            info.androidid = InfoUtil.getAndroidID(context);
            info.model = Build.MODEL;
            info.lang = Locale.getDefault().getLanguage();
            info.app_version_code = InfoUtil.getVersionCode(context);
            info.app_version = InfoUtil.getVersionName(context);
            info.os_version = Build.VERSION.SDK_INT + "";
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.heightXwidth = dm.widthPixels + "x" + dm.heightPixels;
            info.SDK = "v7.0.0.0.0319.2";
            info.brand = Build.BRAND;
            info.network = PushUtils.getNetWorkType(context);
            info.user_time = String.valueOf(System.currentTimeMillis());
            info.area = Locale.getDefault().getCountry();
            info.pkg = context.getPackageName();
            return this;
        }

        public PushActionEntity build() {
            return info;
        }
    }

}
