/*
 * Holds the payload sent when an FCM token is registered: the token, the application ID, and
 * device and build details. The Builder sets the token and app ID, and extra(context) fills the
 * other fields from InfoUtil, Build, Locale, location and display metrics. toJsonString writes the
 * fields under short keys through InfoUtil.concatJson, which leaves out empty, "null" or negative
 * values. equals and hashCode both compare that JSON string.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralsadex.mibc.common.library.TCommon;
import com.ralsadex.mibc.library.utils.LocationUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmRegisterEntity {

	/**
	 * Written as "prcn" in every JSON output and shared by all instances.
	 */
	private final static int protocolVersion = 2;


	/**
	 * The registration token, written unencoded under "tok".
	 */
	private String token;

	private String androidId; //android id
	private String imei;        //设备编号
	private String mac;     //MAC 地址
	private String imsi;
	private String appId;
	private String uuid;
	private String model;       //对应于Build.model
	private String language;    //语言对应于Locale.getDefault().getLanguage()
	private String countryCode;
	private String gpsCountryCode;  //gps国家码
	private int appVersionCode;         //对应于 PackageInfo.versionCode
	private String appVersionName;      //对应于 PackageInfo.versionName
	private int osVersionCode;          //对应于 Build.VERSION.SDK_INT
	private String osVersionName;       //对应于 Build.VERSION.RELEASE
	private String screenResolution;
	private String cu;
	private String cuVersion;
	private String sdkVersion;
	private String operator;
	private String brand; //品牌

	@Override
	public String toString() {
		return "FcmRegisterEntity{" +
				"token='" + token + '\'' +
				", androidId='" + androidId + '\'' +
				", imei='" + imei + '\'' +
				", mac='" + mac + '\'' +
				", imsi='" + imsi + '\'' +
				", appId='" + appId + '\'' +
				", uuid='" + uuid + '\'' +
				", model='" + model + '\'' +
				", brand='" + brand + '\'' +
				", language='" + language + '\'' +
				", appVersionCode=" + appVersionCode +
				", appVersionName='" + appVersionName + '\'' +
				", osVersionCode=" + osVersionCode +
				", osVersionName='" + osVersionName + '\'' +
				", screenResolution='" + screenResolution + '\'' +
				", cu='" + cu + '\'' +
				", cuVersion='" + cuVersion + '\'' +
				", protocolVersion=" + protocolVersion +
				", sdkVersion=" + sdkVersion +
				", operator=" + operator +
				'}';
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof FcmRegisterEntity)) {
			return false;
		}
		FcmRegisterEntity otherFcm = (FcmRegisterEntity) other;

		// Two entities are equal when their JSON strings are the same. On a JSON error, equality
		// falls back to identity.
		boolean isEqual = false;
		try {
			isEqual = this.toJsonString().equals(otherFcm.toJsonString());
		} catch (JSONException e) {
			e.printStackTrace();
			isEqual = super.equals(other);
		}

		return isEqual;
	}

	@Override
	public int hashCode() {
		// Matches equals: entities with identical JSON hash alike. Because the JSON includes
		// TCommon.getEI() read at call time, both results depend on that value as well as on the
		// fields.
		try {
			return toJsonString().hashCode();
		} catch (JSONException e) {
			e.printStackTrace();
			return super.hashCode();
		}
	}

	public String toJsonString() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		InfoUtil.concatJson(jsonObject, "tok", token);
		// The Android ID, IMEI and MAC pass through TCommon.encodeData before they are added; the
		// IMSI and every other field go in as stored.
		InfoUtil.concatJson(jsonObject, "ad", TCommon.encodeData(androidId));
		InfoUtil.concatJson(jsonObject, "me", TCommon.encodeData(imei));
		InfoUtil.concatJson(jsonObject, "mc", TCommon.encodeData(mac));
		InfoUtil.concatJson(jsonObject, "im", imsi);
		InfoUtil.concatJson(jsonObject, "apd", appId);
		InfoUtil.concatJson(jsonObject, "ud", uuid);
		InfoUtil.concatJson(jsonObject, "m", model);
		InfoUtil.concatJson(jsonObject, "l", language);
		InfoUtil.concatJson(jsonObject, "geo", countryCode);
		InfoUtil.concatJson(jsonObject, "gs", gpsCountryCode);
		// The int overload drops only negative values, so a version code of 0 from a failed lookup
		// is still written.
		InfoUtil.concatJson(jsonObject, "ve", appVersionCode);
		InfoUtil.concatJson(jsonObject, "vn", appVersionName);
		InfoUtil.concatJson(jsonObject, "o", osVersionCode);
		InfoUtil.concatJson(jsonObject, "osv", osVersionName);
		InfoUtil.concatJson(jsonObject, "hw", screenResolution);
		InfoUtil.concatJson(jsonObject, "cu", cu);
		InfoUtil.concatJson(jsonObject, "cv", cuVersion);
		InfoUtil.concatJson(jsonObject, "prcn", protocolVersion);
		InfoUtil.concatJson(jsonObject, "sdv", sdkVersion);
		InfoUtil.concatJson(jsonObject, "nw", operator);
		InfoUtil.concatJson(jsonObject, "b", brand);
		// Read fresh on each call rather than stored on the entity.
		InfoUtil.concatJson(jsonObject,"ei",TCommon.getEI());

		return jsonObject.toString();
	}

	public static class Builder {
		/**
		 * The builder changes a single entity, and build() returns that same instance, so a setter
		 * called after build() also changes the returned object.
		 */
		private FcmRegisterEntity entity;

		public Builder() {
			entity = new FcmRegisterEntity();
		}

		public Builder token(String token) {
			entity.token = token;
			return this;
		}

		public Builder appId(String appId) {
			entity.appId = appId;
			return this;
		}

		/**
		 * Fills every field except the token and app ID. It reads location, telephony and package
		 * data, and both callers shown run it on a background thread.
		 */
		public Builder extra(Context context) {
			entity.androidId = InfoUtil.getAndroidID(context);
			entity.imei = InfoUtil.imei(context);
			entity.mac = InfoUtil.mac(context);
			entity.imsi = InfoUtil.imsi(context);
			entity.uuid = InfoUtil.uuid(context);
			entity.model = Build.MODEL;
			entity.language = Locale.getDefault().getLanguage();
			entity.countryCode = Locale.getDefault().getCountry();

			Location location = LocationUtils.getGPSLocation(context);

			// Without a GPS fix the GPS country becomes an empty string, which concatJson then
			// leaves out of the JSON.
			if (location != null) {
				entity.gpsCountryCode = LocationUtils.getLocationCountryCode(context, location);
			} else {
				entity.gpsCountryCode = "";
			}

			entity.appVersionCode = InfoUtil.getVersionCode(context);
			entity.appVersionName = InfoUtil.getVersionName(context);

			entity.osVersionCode = Build.VERSION.SDK_INT;
			entity.osVersionName = Build.VERSION.RELEASE;

			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			// Pixel width then height, e.g. 1080 and 2340 give "1080x2340".
			entity.screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;

			entity.cu = InfoUtil.CU();
			entity.cuVersion = InfoUtil.CU_VERSION();
			// Null when there is no telephony service or the lookup throws; concatJson then leaves
			// out "nw".
			entity.operator = InfoUtil.getNetworkOperatorName(context);
			entity.sdkVersion = "v7.0.0.0.0319.2";
			entity.brand = Build.BRAND;

			return this;
		}

		public FcmRegisterEntity build() {
			return entity;
		}
	}

}
