/*
 * Collects device, SIM and app details for the config request and writes them, with a signature,
 * into the form map. The getters are public and overridable, but fillParams is final, so a
 * subclass can change the values sent while the field names and the signed fields stay fixed.
 */
package com.ralsadex.ad.remoteconfig.cloud;

import android.content.Context;

import com.ralsadex.ad.remoteconfig.cloud.utils.InfosUtil;
import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Params {

    public String getBrand() {
        String brand = android.os.Build.BRAND;
        return brand;
    }

    public String getModel() {
        String model = android.os.Build.MODEL;
        return model;
    }

    public String getDevice() {
        String device = android.os.Build.DEVICE;
        return device;
    }

    public String getCountry(Context context) {
        String country = InfosUtil.getSimCountry(context);
        return country;
    }

    public String getCuRef() {
        String curef = InfosUtil.getCuRef();
        return curef;
    }

    public String getMcc(Context context) {
        String mcc = InfosUtil.getMcc(context);
        return mcc;
    }

    public String getMnc(Context context) {
        String mnc = InfosUtil.getMnc(context);
        return mnc;
    }

    public String getPkg(Context context) {
        String pkg = context.getPackageName();
        return pkg;
    }

    public String getApkVersionName(Context context) {
        String apkVersionName = InfosUtil.getAppVersionName(context);
        return apkVersionName;
    }

    public String getChannel(Context context) {
        String c = InfosUtil.getAppSource(context);
        return c;
    }

    public String getApkVersionCode(Context context) {
        String apkVersionCode = InfosUtil.getAppVersionCode(context);
        return apkVersionCode;
    }

    public final void fillParams(Context context, String name, HashMap<String, String> params) {
        String model = getModel();
        String country = getCountry(context);
        String pkg = getPkg(context);
        String brand = getBrand();
        String device = getDevice();
        String cuRef = getCuRef();
        String apkVersionName = getApkVersionName(context);
        String mcc = getMcc(context);
        String mnc = getMnc(context);
        String apkVersionCode = getApkVersionCode(context);
        String channel = getChannel(context);
        // The signature covers only keys, country, model and pkg, in that order; the other fields
        // are sent unsigned. With keys "a|b", country "US", model "X" and pkg "p", SignUtil hashes
        // "a|b&US&X&p&" followed by the salt.
        List<String> signList = new ArrayList<>();
        signList.add(name);
        signList.add(country);
        signList.add(model);
        signList.add(pkg);
        String sign = SignUtil.sign(signList);
        // The server field names differ from the getters: cuRef is sent as cu, version name and
        // code as apkVN and apkVC, and the joined key string as keys.
        params.put("keys", name);
        params.put("model", model);
        params.put("country", country);
        params.put("pkg", pkg);
        params.put("brand", brand);
        params.put("device", device);
        params.put("cu", cuRef);
        params.put("apkVN", apkVersionName);
        params.put("mcc", mcc);
        params.put("mnc", mnc);
        params.put("apkVC", apkVersionCode);
        params.put("channel", channel);
        params.put("sign", sign);
    }
}
