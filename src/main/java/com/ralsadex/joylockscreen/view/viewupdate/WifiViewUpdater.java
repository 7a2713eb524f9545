/*
 * Follows Wi-Fi on/off, connection and signal broadcasts and reduces them to one WifiState. The
 * receiver set up in refresh updates wifiEnabled, connected and ssid, or rssi and signalLevel,
 * according to the broadcast's action, and then dispatches the state computeWifiState derives from
 * these fields. The fields change only through broadcasts, so they start false or 0 and getValue
 * reports WIFI_STATE_OFF until an enabled-state broadcast arrives. unregister removes the receiver
 * that refresh registered.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralsadex.joylockscreen.LockApplication;

import java.util.List;

/**
 * WIFI状态变化
 * WIFI_STATE_OFF           关闭式
 * WIFI_STATE_ON            打开未连接
 * WIFI_STATE_0             打开已连接
 * WIFI_STATE_1             打开已连接
 * WIFI_STATE_2             打开已连接
 * WIFI_STATE_3             打开已连接
 * WIFI_STATE_4             打开已连接
 *
 */
public class WifiViewUpdater extends AViewUpdater {

    private Context context = LockApplication.getContext();
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    private BroadcastReceiver receiver;

    // Network state
    public boolean wifiEnabled;
    /**
     * True only after a network-state broadcast carries a connected NetworkInfo; ssid is cleared
     * whenever it turns false.
     */
    public boolean connected;
    public String ssid;

    // Raw RSSI of the network
    public int rssi;

    // Network signal level, 0 to 4
    public int signalLevel;


    /**
     * OFF when Wi-Fi is not enabled, ON when enabled but not connected, and WIFI_STATE_0 to
     * WIFI_STATE_4 for the signal level while connected.
     */
    public enum WifiState {
        WIFI_STATE_OFF,
        WIFI_STATE_ON,
        WIFI_STATE_0,
        WIFI_STATE_1,
        WIFI_STATE_2,
        WIFI_STATE_3,
        WIFI_STATE_4;
    }

    @Override
    Object getValue() {
        return getWifiState();
    }

    public WifiViewUpdater(IViewUpdate viewUpdate) {
        super(viewUpdate);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    WifiState getWifiState() {
        return computeWifiState();
    }

    @Override
    public void refresh() {
        super.refresh();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    // Only WIFI_STATE_ENABLED counts as on; the enabling, disabling and unknown
                    // states all leave wifiEnabled false.
                    wifiEnabled = (state == WifiManager.WIFI_STATE_ENABLED);
                } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    connected = (null != networkInfo &&
                            networkInfo.isConnected());
                    if (connected) {
                        WifiInfo info = null;
                        // Prefers the WifiInfo carried in the broadcast and asks WifiManager for
                        // the connection info only when that extra is absent.
                        if (intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO) != null) {
                            info = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                        } else {
                            info = wifiManager.getConnectionInfo();
                        }
                        if (info != null) {
                            ssid = resolveSsid(info);
                        } else {
                            ssid = null;
                        }
                    } else if (!connected) {
                        ssid = null;
                    }
                } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                    // A missing RSSI extra defaults to -200, and calculateSignalLevel splits RSSI
                    // into 5 levels, 0 to 4, so -200 yields level 0.
                    rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
                    signalLevel = WifiManager.calculateSignalLevel(rssi, 5);
                }

                // Dispatches after every handled action, even an RSSI change while disconnected;
                // computeWifiState ignores signalLevel unless wifiEnabled and connected are both
                // true.
                dispatch(computeWifiState());
            }
        };

        context.registerReceiver(receiver, intentFilter);
    }

    private WifiState computeWifiState() {

        WifiState currentWifiState = null;
        if (!wifiEnabled) {
            currentWifiState = WifiState.WIFI_STATE_OFF;
        } else if (!connected) {
            currentWifiState = WifiState.WIFI_STATE_ON;
        } else {
            // Levels 0 to 3 map directly and anything else becomes WIFI_STATE_4; since
            // calculateSignalLevel is asked for 5 levels, the default case sees only 4.
            switch (signalLevel) {
                case 0:
                    currentWifiState = WifiState.WIFI_STATE_0;
                    break;
                case 1:
                    currentWifiState = WifiState.WIFI_STATE_1;
                    break;
                case 2:
                    currentWifiState = WifiState.WIFI_STATE_2;
                    break;
                case 3:
                    currentWifiState = WifiState.WIFI_STATE_3;
                    break;
                default:
                    currentWifiState = WifiState.WIFI_STATE_4;
                    break;

            }
        }

        return currentWifiState;
    }


    /**
     * Returns the WifiInfo SSID when it is non-null; otherwise returns the SSID of the configured
     * network whose networkId matches the connection, or null when none matches.
     */
    private String resolveSsid(WifiInfo wifiInfo) {
        String ssid = wifiInfo.getSSID();
        if (ssid != null) {
            return ssid;
        }

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        final int length = configuredNetworks.size();
        for (int i = 0; i < length; i++) {
            if (configuredNetworks.get(i).networkId == wifiInfo.getNetworkId()) {
                return configuredNetworks.get(i).SSID;
            }
        }

        return null;
    }

    @Override
    void unregister() {
        super.unregister();
        context.unregisterReceiver(receiver);
    }
}
