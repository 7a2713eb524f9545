package com.norroro.weather.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A snapshot of the device's connectivity, taken by refresh and read from the static flags.
 */
public class NetworkStatus {

    public static boolean isNetworkConnected;

    public static boolean isWifiConnected;

    public static boolean isMobileConnected;

    public static synchronized void refresh(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        isNetworkConnected = info != null && info.isConnected();
        isWifiConnected = isNetworkConnected && info.getType() == ConnectivityManager.TYPE_WIFI;
        isMobileConnected = isNetworkConnected && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
