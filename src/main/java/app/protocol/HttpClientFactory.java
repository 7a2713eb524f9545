package app.protocol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * Reads the device and package values the status provider reports: channel and resource ids from
 * the application's meta-data, the network state, and the cell values from the telephony service.
 */
public class HttpClientFactory {

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (Exception e) {
			return null;
		}
	}

	private static String getMetaString(Context context, String key) {
		Bundle metaData = getMetaData(context);
		Object value = metaData == null ? null : metaData.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public static long queryChannel(Context context) {
		String value = getMetaString(context, "channel");
		try {
			return value == null ? 0L : Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public static String queryVId(Context context) {
		return getMetaString(context, "v_id");
	}

	public static int queryWallpaperResourceId(Context context) {
		String value = getMetaString(context, "wallpaper_resource_id");
		try {
			return value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String queryResourceType(Context context) {
		return getMetaString(context, "resource_type");
	}

	public static NetworkInfo2.NetworkType queryNetworkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkInfo2.NetworkType.none;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkInfo2.NetworkType.wifi
				: NetworkInfo2.NetworkType.mobile;
	}

	public static boolean isNetAvailable(Context context) {
		return queryNetworkStatus(context) != NetworkInfo2.NetworkType.none;
	}

	private static String getOperator(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager == null ? null : manager.getNetworkOperator();
		return operator == null || operator.length() < 4 ? null : operator;
	}

	public static String queryMcc(Context context) {
		String operator = getOperator(context);
		return operator == null ? null : operator.substring(0, 3);
	}

	public static String queryMnc(Context context) {
		String operator = getOperator(context);
		return operator == null ? null : operator.substring(3);
	}

	private static GsmCellLocation getCellLocation(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Object location = manager == null ? null : manager.getCellLocation();
			return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static String queryCellId(Context context) {
		GsmCellLocation location = getCellLocation(context);
		return location == null ? null : String.valueOf(location.getCid());
	}

	public static String queryLac(Context context) {
		GsmCellLocation location = getCellLocation(context);
		return location == null ? null : String.valueOf(location.getLac());
	}
}
