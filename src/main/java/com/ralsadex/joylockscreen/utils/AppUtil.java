package com.ralsadex.joylockscreen.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bumptech.glide.Glide;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.data.PrefInstance;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Device, version and date helpers of the lock screen library.
 */
public class AppUtil {
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    private AppUtil() {
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public static String getDateWithWeekday() {
        return new SimpleDateFormat("MMM d, EEEE", Locale.getDefault()).format(new Date());
    }

    public static String getDeviceId2() {
        String id = Settings.Secure.getString(LockApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The pictorial change interval in minutes as reported; 0 means the default interval.
     */
    public static String getIntervalText(int interval) {
        return interval <= 0 ? "default" : interval + "min";
    }

    /**
     * Language and country, e.g. "en_US".
     */
    public static String getLanguage5() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName();
    }

    /**
     * ISO3 code of the SIM's country, empty when there is no SIM or the code is unknown.
     */
    public static String getSimCountryIso3() {
        TelephonyManager tm = (TelephonyManager) LockApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (iso == null || iso.length() == 0) {
            return "";
        }
        try {
            return new Locale("", iso.toUpperCase(Locale.US)).getISO3Country();
        } catch (MissingResourceException e) {
            return "";
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        Context context = LockApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True once for each new calendar date; the date seen is stored.
     */
    public static boolean isDateChanged() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(SpUtils.getDate())) {
            return false;
        }
        SpUtils.setDate(today);
        return true;
    }

    /**
     * True when the daily report ("another_day") was last sent on an earlier day.
     */
    public static boolean isNewDayForMemoryCheck() {
        return isOtherDay(SpUtils.getAnotherDay());
    }

    /**
     * True when the permission reminder ("perimion_another_day") was last shown on an earlier day.
     */
    public static boolean isNewDayForNotification() {
        return isOtherDay(SpUtils.getPermissionAnotherDay());
    }

    public static boolean isServerConfigExpired() {
        return isExpired("get_server_config_moment");
    }

    public static boolean isNotificationPkgExpired() {
        return isExpired("get_notification_pkg_moment");
    }

    private static boolean isExpired(String key) {
        long moment = PrefInstance.getDefaultInstance().getPrefs().getLong(key);
        return moment <= 0 || System.currentTimeMillis() - moment >= ONE_DAY;
    }

    private static boolean isOtherDay(long time) {
        if (time <= 0) {
            return true;
        }
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) != last.get(Calendar.YEAR)
                || now.get(Calendar.DAY_OF_YEAR) != last.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Frees the image memory cache before the lock screen redraws.
     */
    public static void notifyLowMemory() {
        Glide.get(LockApplication.getContext()).clearMemory();
    }

    /**
     * Shows and plays the pictorial again after the user turned it back on.
     */
    public static void resetPictorialState() {
        SpUtils.setPictorialStop(false);
        SpUtils.setPictorialPlay(true);
    }
}
