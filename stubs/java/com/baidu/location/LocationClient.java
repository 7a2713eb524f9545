// Stand-in for the Baidu location SDK's client (the SDK is not served): a plain location service
// that hands its listeners the platform's last known fix.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Delivers one fix: the network provider's last known location, or the GPS one when the
     * option allows GPS and the network has none.
     */
    public void start() {
        started = true;
        Location fix = null;
        int type = BDLocation.TypeNetWorkLocation;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (manager != null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (fix == null && option.openGps) {
                    fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    type = BDLocation.TypeGpsLocation;
                }
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            return;
        }
        BDLocation location = new BDLocation(type, fix.getLatitude(), fix.getLongitude(),
                fix.getAccuracy(), "wf", 0);
        List<BDLocationListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (BDLocationListener listener : copy) {
            if (started) {
                listener.onReceiveLocation(location);
            }
        }
    }

    public void stop() {
        started = false;
    }
}
