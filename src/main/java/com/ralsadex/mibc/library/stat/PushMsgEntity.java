/*
 * Holds one push-message event record and turns it into the JSON that Stats.uploadPushMsg sends
 * through NetworkManager.sendLog. The Builder's named setters fill the message-specific fields,
 * extra(context) gathers device, locale, app version, screen and network data plus the current
 * time, and build returns the instance it filled. toJsonString uses the same "et"/"he" layout as
 * PushActionEntity but with six key/value pairs in the event entry. equals and hashCode both
 * compare the serialized JSON.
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

public class PushMsgEntity {

    private static final int protocolVersion = 2;
    private String androidid;
    /**
     * imei, mac, imsi and uuid are filled by extra and shown by toString, but toJsonString writes
     * none of them.
     */
    private String imei;
    private String mac;
    private String imsi;
    private String appid;
    private String uuid;
    private String model;
    private String brand;
    private String lang;
    private String pkg;
    private String area;
    /**
     * Set from pushType; written under the "pnrlx" key in the rlt array.
     */
    private String push_type1;
    private String push_id;
    private String push_show_type;
    private String lockscreen_show;
    private String message_result;
    /**
     * Epoch milliseconds as a string, captured when extra runs; written as the event's "ett"
     * value.
     */
    private String user_time;
    private String network;
    private int app_version_code;
    private String app_version;
    private String os_version; // 操作系统版本号
    private String heightXwidth; //屏幕宽度X高度
    private String SDK;

    @Override
    public String toString() {
        return "PushMsgEntity{" +
                " androidid='" + androidid + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", imsi='" + imsi + '\'' +
                ", appid='" + appid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", source='" + pkg + '\'' +
                ", lang='" + lang + '\'' +
                ", area='" + area + '\'' +
                ", push_type1='" + push_type1 + '\'' +
                ", push_id='" + push_id + '\'' +
                ", push_show_type='" + push_show_type + '\'' +
                ", lockscreen_show='" + lockscreen_show + '\'' +
                ", message_result='" + message_result + '\'' +
                ", user_time='" + user_time + '\'' +
                ", network='" + network + '\'' +
                ", app_version_code=" + app_version_code +
                ", app_version='" + app_version + '\'' +
                ", os_version='" + os_version + '\'' +
                ", heightXwidth='" + heightXwidth + '\'' +
                ", protocolVersion=" + protocolVersion +
                ", SDK=" + SDK +
                '}';
    }

    /**
     * Equality means identical serialized JSON, so the fields left out of the JSON (imei, mac,
     * imsi, uuid, protocolVersion) do not affect it, while user_time does. If serialization
     * throws, this falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        boolean bEquals;
        if (!(obj instanceof PushMsgEntity)) {
            return false;
        }
        try {
            PushMsgEntity aniInfor = (PushMsgEntity) obj;
            bEquals = this.toJsonString().equals(aniInfor.toJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
            bEquals = super.equals(obj);
        }
        return bEquals;
    }

    /**
     * Hashes the same JSON string that equals compares, so equal entities share a hash; the JSON
     * is rebuilt on every call.
     */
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
     * Unlike the activation entity this method is public. The event entry is named "t_push_msg",
     * and its rlt pairs keep this order: push type, app id, push id, show type, lock-screen
     * status, message result.
     */
    public String toJsonString() throws JSONException {
        JSONObject json_root = new JSONObject();
        JSONArray array = new JSONArray();

        JSONObject json_et = new JSONObject();
        InfoUtil.concatJsonDefault(json_et, "ett", this.user_time);
        InfoUtil.concatJsonDefault(json_et, "en", "t_push_msg");

        JSONArray array_rlt = new JSONArray();

        JSONObject json_pnrlx = new JSONObject();
        InfoUtil.concatJsonDefault(json_pnrlx, "k", "pnrlx");
        InfoUtil.concatJsonDefault(json_pnrlx, "v", this.push_type1);
        array_rlt.put(json_pnrlx);

        JSONObject json_apd = new JSONObject();
        InfoUtil.concatJsonDefault(json_apd, "k", "apd");
        InfoUtil.concatJsonDefault(json_apd, "v", this.appid);
        array_rlt.put(json_apd);

        JSONObject json_prwbs = new JSONObject();
        InfoUtil.concatJsonDefault(json_prwbs, "k", "prwbs");
        InfoUtil.concatJsonDefault(json_prwbs, "v", this.push_id);
        array_rlt.put(json_prwbs);

        // Holds push_show_type, which Stats fills from the message's messageType.
        JSONObject json_pqdzsys = new JSONObject();
        InfoUtil.concatJsonDefault(json_pqdzsys, "k", "pqdzsys");
        InfoUtil.concatJsonDefault(json_pqdzsys, "v", this.push_show_type);
        array_rlt.put(json_pqdzsys);

        JSONObject json_spsfzs = new JSONObject();
        InfoUtil.concatJsonDefault(json_spsfzs, "k", "spsfzs");
        InfoUtil.concatJsonDefault(json_spsfzs, "v", this.lockscreen_show);
        array_rlt.put(json_spsfzs);

        // Holds the messageResult string passed through from Stats.uploadPushMsg unchanged.
        JSONObject json_khdxxjg = new JSONObject();
        InfoUtil.concatJsonDefault(json_khdxxjg, "k", "khdxxjg");
        InfoUtil.concatJsonDefault(json_khdxxjg, "v", this.message_result);
        array_rlt.put(json_khdxxjg);

        json_et.put("rlt", array_rlt);
        array.put(json_et);
        json_root.put("et", array);

        // The header keys and sources match PushActionEntity exactly, including the encoded
        // android id and "ei" read from TCommon at serialization time.
        JSONObject json_he = new JSONObject();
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
     * All setters write into one instance and return this, so calls chain; build returns that same
     * object, so reusing a builder changes entities already built.
     */
    public static class Builder {

        private PushMsgEntity info;

        public Builder() {
            info = new PushMsgEntity();
        }

        public PushMsgEntity.Builder appId(String appId) {
            info.appid = appId;
            return this;
        }


        /**
         * Stats passes String.valueOf(message.action) here, e.g. an action of 3 arrives as "3".
         */
        public PushMsgEntity.Builder pushType(String push_type1) {
            info.push_type1 = push_type1;
            return this;
        }

        public PushMsgEntity.Builder pushId(String push_id) {
            info.push_id = push_id;
            return this;
        }


        public PushMsgEntity.Builder messageType(String push_show_type) {
            info.push_show_type = push_show_type;
            return this;
        }

        /**
         * Stats passes "1" when the message shows on the lock screen and "2" otherwise.
         */
        public PushMsgEntity.Builder lockScreenStatus(String lockscreen_show) {
            info.lockscreen_show = lockscreen_show;
            return this;
        }

        public PushMsgEntity.Builder messageResult(String message_result) {
            info.message_result = message_result;
            return this;
        }

        /**
         * Besides the fields PushActionEntity collects, this also reads imei, mac, imsi and uuid
         * through InfoUtil. Screen size is width first, e.g. "1080x2340", and os_version is the
         * API level as a string.
         */
        public PushMsgEntity.Builder extra(Context context) {
            info.androidid = InfoUtil.getAndroidID(context);
            info.imei = InfoUtil.imei(context);
            info.mac = InfoUtil.mac(context);
            info.imsi = InfoUtil.imsi(context);
            info.uuid = InfoUtil.uuid(context);
            info.model = Build.MODEL;
            info.lang = Locale.getDefault().getLanguage();
            info.app_version_code = InfoUtil.getVersionCode(context);
            info.app_version = InfoUtil.getVersionName(context);
            info.os_version = Build.VERSION.SDK_INT + "";
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.heightXwidth = dm.widthPixels + "x" + dm.heightPixels;
            info.SDK = "v7.0.0.0.0319.2";
            info.brand = Build.BRAND;
            info.user_time = String.valueOf(System.currentTimeMillis());
            info.network = PushUtils.getNetWorkType(context);
            info.pkg = context.getPackageName();
            info.area = Locale.getDefault().getCountry();
            return this;
        }

        public PushMsgEntity build() {
            return info;
        }
    }
}
