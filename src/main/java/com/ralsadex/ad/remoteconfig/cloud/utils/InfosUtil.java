/*
 * Static helpers that read device and app facts for the request fields and statistics: SIM
 * country, operator codes, a system property read by reflection, app version and whether the app
 * is a system app. Most lookups return an empty string instead of throwing when the information
 * cannot be read, so callers can put the results into maps directly.
 */
package com.ralsadex.ad.remoteconfig.cloud.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class InfosUtil {

    public static String getSimCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getSimCountryIso();
        // Falls back to the default locale's country when the SIM reports no country.
        if (country == null || country.isEmpty()) country = Locale.getDefault().getCountry();
        return country;
    }

    public static String getSimOperator(Context context) {
        String operator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephonyManager.getSimOperator();
            // The network operator is the fallback when the SIM operator is empty; any exception
            // leaves the empty string.
            if (isEmpty(operator)) {
                operator = telephonyManager.getNetworkOperator();
            }
        } catch (Exception e) {
        }
        return operator;
    }

    public static String getMcc(Context context) {
        String operator = getSimOperator(context);
        String mcc = "";
        // The first three digits of the operator code are the MCC: "310260" gives "310", and
        // anything shorter than three characters gives "".
        if (!isEmpty(operator) && operator.length() >= 3) {
            mcc = operator.substring(0, 3);
        }
        return mcc;
    }

    public static String getMnc(Context context) {
        String operator = getSimOperator(context);
        String mnc = "";
        // Everything after the first three digits is the MNC, and at least five characters are
        // required: "310260" gives "260", "46001" gives "01", and a four-character code gives "".
        if (!isEmpty(operator) && operator.length() >= 5) {
            mnc = operator.substring(3, operator.length());
        }
        return mnc;
    }

    public static String getCuRef() {
        String curef = "";
        try {
            // SystemProperties is not public API, so it is reached by reflection; get is static,
            // so the receiver passed to invoke is ignored, and any failure leaves "".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object obj = new Object();
            Object invoke = get.invoke(obj, "ro.tct.curef");
            if (invoke == null) invoke = "";
            curef = (String) invoke;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curef;
    }

    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getApplicationContext()
                    .getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAppVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppSource(Context context) {
        final String appName = context.getPackageName();
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appName, 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // FLAG_SYSTEM marks a system app; a lookup failure falls through to "NOTSYSTEM".
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                return "SYSTEM";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NOTSYSTEM";
    }
}
