package com.ralsadex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the connectivity and tells its listeners when it changes.
 */
public class NetworkHelper {

    public enum NetworkStatus {
        NetworkNotReachable, NetworkReachableViaWiFi, NetworkReachableViaWWAN
    }

    public interface NetworkInductor {
        void onNetworkChanged(NetworkStatus status);
    }

    private static final NetworkHelper INSTANCE = new NetworkHelper();

    private final List<NetworkInductor> inductors = new CopyOnWriteArrayList<>();
    private Context context;

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkStatus status = getNetworkStatus();
                for (NetworkInductor inductor : inductors) {
                    inductor.onNetworkChanged(status);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addNetworkInductor(NetworkInductor inductor) {
        inductors.add(inductor);
    }

    public NetworkStatus getNetworkStatus() {
        NetworkInfo info = null;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        }
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NetworkNotReachable;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI
                ? NetworkStatus.NetworkReachableViaWiFi : NetworkStatus.NetworkReachableViaWWAN;
    }

    public boolean isConnected() {
        return getNetworkStatus() != NetworkStatus.NetworkNotReachable;
    }

    public boolean isWifiConnected() {
        return getNetworkStatus() == NetworkStatus.NetworkReachableViaWiFi;
    }
}
