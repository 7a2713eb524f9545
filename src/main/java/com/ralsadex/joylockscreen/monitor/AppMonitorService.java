/*
 * Exposes the shared AppMonitor as this service's binder and stops its polling thread when the
 * service is destroyed.
 */
package com.ralsadex.joylockscreen.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppMonitorService extends Service {

    private AppMonitor monitor;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same instance; the first access to the holder creates it.
        monitor = AppMonitorHolder.instance;
        return monitor;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the shared monitor's thread; nothing here starts it again.
        monitor.stop();
    }
}
