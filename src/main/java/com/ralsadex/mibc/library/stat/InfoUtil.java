/*
 * Static helpers that collect device and app identifiers for registration payloads and add values
 * to JSON objects. Apart from getAndroidID and uuid, each getter catches its own failures and
 * returns an empty string, null or 0 instead of throwing. The version code and name are cached in
 * static fields after the first successful lookup. The concatJson overloads leave out empty,
 * "null" or negative values, so absent data is not sent as a placeholder.
 */
package com.ralsadex.mibc.library.stat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsadex.base.TelephonyManagerUtil;
import com.ralsadex.mibc.library.utils.PLog;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取一些默认信息
 */
public class InfoUtil {

	private static final String TAG = InfoUtil.class.getSimpleName();



	/**
	 * Calls the hidden android.os.SystemProperties.get by reflection. Any failure, including a
	 * null result whose toString throws, yields "", so callers never get null.
	 */
	private static String getSystemProperties(String item) {
		String retVal = "";
		try {
			retVal = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
					.invoke(null, item).toString();
		} catch (Exception e) {
		}
		return retVal;
	}

	//cu
	static String CU() {
		// Empty when the property is absent; otherwise surrounding whitespace is trimmed.
		String cu = getSystemProperties("ro.tct.curef");
		if (TextUtils.isEmpty(cu)) {
			cu = "";
		}else {
			cu=cu.trim();
		}
		return cu;
	}


	static String CU_VERSION() {
		String cu_version = "";

		try {
			// The first property is used when it is non-empty; only otherwise is a value rebuilt
			// from the second property.
			cu_version = getSystemProperties("ro.def.ota.ver");
			if (!TextUtils.isEmpty(cu_version)) {
				return cu_version;
			}
		} catch (Exception e) {
		}

		try {
			String sys_version = getSystemProperties("ro.tct.sys.ver");
			// Rearranges slices of the second property: "ABCDEFGHI" gives "BCD", "G" and "EFGH",
			// joined as "BCDGEFGH". A value shorter than 8 characters throws, and the empty result
			// from the first attempt is returned.
			cu_version = sys_version.substring(1, 4) + sys_version.substring(6, 7) + sys_version.substring(4, 8);
		} catch (IndexOutOfBoundsException e) {
		}

		return cu_version;
	}


	public static String imei(Context context) {
		String imei="";
		try {
			imei = TelephonyManagerUtil.getDeviceIdentifier(context);
		}catch (Exception e){
		}
		return imei;
	}


	public static String imsi(Context context) {
	String imsi ="";
		try {
		imsi = TelephonyManagerUtil
				.getSubscriberId2(context);
		// When the direct lookup gives nothing, a content provider is queried, and its answer is
		// used only when the cursor extras hold result_code 1.
		if (TextUtils.isEmpty(imsi)) {
			// fall back to the middleman provider
			Uri uri = Uri.parse("content://com.ralsalia.gapp.middleman/"
					+ context.getPackageName());
			Cursor cursor = context.getContentResolver().query(uri, null,
					"getSubscriberId", null, null);
			if (cursor != null) {
				try {
					Bundle bundle = cursor.getExtras();
					int result = bundle.getInt("result_code");
					if (result == 1) {
						imsi = bundle.getString("result");
					}
				} finally {
					cursor.close();
					cursor = null;
				}
			}
		}

		} catch (Throwable e){
			// Catching Throwable means any failure, including one from the provider query or a
			// missing extras bundle, ends in an empty string.
			imsi = "";
	}

		return imsi;
	}


	public static String getAndroidID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}


	public static String mac(Context context) {
		try {
			// The wlan0 interface address is preferred; WifiManager is consulted only when that is
			// empty, and only when ACCESS_WIFI_STATE is granted.
			String macAddress=getWifiMacAddress();
			if (!TextUtils.isEmpty(macAddress)){
				return macAddress;
			}
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)== PackageManager.PERMISSION_GRANTED){
				WifiInfo wifiInfo = wifiMan.getConnectionInfo();
				return wifiInfo.getMacAddress();
			}
		}catch (Throwable e){
		}

		return "";
	}

	private static String getWifiMacAddress() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0 is formatted; without it the loop ends and null
				// is returned.
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
				byte[] macBytes;
				macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return null;
				}
				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two upper-case hex digits plus a colon; the trailing colon
					// is then removed and the result lower-cased, e.g. "aa:bb:cc:dd:ee:ff".
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString().toLowerCase();
			}
		} catch (Exception ex) {
		}
		return null;
	}


	public static String uuid(Context context) {
		return TelephonyManagerUtil.getAppUuid(context);
	}

	public static int getVersionCode(Context context) {
		int retVal = 0;
		// 0 means not cached yet, so a stored version code of 0 is looked up again on every call,
		// and 0 is also returned on failure.
		if (app_version_code != 0) {
			retVal = app_version_code;
		} else {
			try {
				app_version_code = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionCode;
				retVal = app_version_code;
			} catch (PackageManager.NameNotFoundException e) {
				PLog.printStackTrace(e);
			} catch (RuntimeException e) {
				PLog.printStackTrace(e);
			}
		}
		return retVal;
	}
	private static int app_version_code = 0;
	private static String app_version_name = null;

	public static String getVersionName(Context context) {
		// Null means not cached; a failed lookup returns "" without caching, so the next call
		// tries again.
		if ( app_version_name==null ){
			PackageInfo packageInfo = getPackageInfo(context, context.getPackageName(), 0);
			if ( packageInfo==null )    return "";
			app_version_name = packageInfo.versionName;
		}
		return app_version_name;
	}

	public static PackageInfo getPackageInfo(Context ctx, String pkgName, int flags) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo( pkgName, flags );
		} catch( PackageManager.NameNotFoundException e ) {
			PLog.printStackTrace(e);
		} catch (RuntimeException e) {
			PLog.printStackTrace(e);
		}
		return info;
	}


	static void concatJson(JSONObject jsonObject, String k, String v) throws JSONException {
		// String values that are empty or equal to "null" in any case are logged and left out.
		if (!TextUtils.isEmpty(v) && !"null".equalsIgnoreCase(v)) {
			jsonObject.put(k, v);
		} else {
			PLog.i(TAG, " %s is invalid: %s", k,v);
		}
	}

	public static void concatJsonDefault(JSONObject jsonObject, String k, String v) throws JSONException {
		// Same check, but an empty string is written instead, so the key is always present.
		if (!TextUtils.isEmpty(v) && !"null".equalsIgnoreCase(v)) {
			jsonObject.put(k, v);
		} else {
			PLog.i(TAG, " %s is invalid: %s", k,v);
			jsonObject.put(k, "");
		}
	}

	static void concatJson(JSONObject jsonObject, String k, int i) throws JSONException {
		// Negative ints are logged and left out; zero and positive values are written.
		if (i < 0) {
			PLog.i(TAG, " %s is invalid: %s", k,i);
		} else {
			jsonObject.put(k, i);
		}
	}

	static String getNetworkOperatorName(Context context) {
		String result = null;
		try {
			final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			result = manager == null ? null : manager.getNetworkOperatorName();
		} catch (Exception e) {
			PLog.printStackTrace(e);
		}

		return result;
	}

}
