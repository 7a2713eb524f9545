/*
 * Reports whether location is enabled, as a Boolean, to its targets. Location counts as enabled
 * when either the network or the GPS provider is on. refresh pushes the current value and then
 * registers for provider-change broadcasts, re-checking on each one; unregister removes that
 * receiver.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.ralsadex.joylockscreen.LockApplication;

/**
 * 定位的数据数据同步观察者
 */
public class GPSUpdater extends AViewUpdater {

    private LocationManager locationManager;
    private BroadcastReceiver receiver;
    private Context context;

    public GPSUpdater(IViewUpdate... viewUpdates) {
        super(viewUpdates);
        context = LockApplication.getContext();
        // The location service is fetched once, when the updater is built, and reused for every
        // check.
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    Object getValue() {
        return isEnabled();
    }

    Boolean isEnabled(){
        return checkEnabled();
    }

    private boolean checkEnabled(){
        return
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        ||
                        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 注册
     */
    @Override
    public void refresh() {
        // Pushes the current enabled state before registering, so targets start with a value.
        super.refresh();
        IntentFilter filter=new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)){
                    // Re-checks both providers on each broadcast rather than reading the intent.
                    dispatch(checkEnabled());
                }
            }
        };
        context.registerReceiver(receiver,filter);
    }
    /**
     * 注销
     */
    @Override
    void unregister() {
        super.unregister();
        // Removes the receiver created by refresh, so refresh must have run first.
        context.unregisterReceiver(receiver);
    }
}
