package com.selrorix.common.lib.abs;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.selrorix.common.lib.intf.handler.IServiceHandler;

/**
 * A service handler that does nothing of its own: no binding, not sticky.
 */
public abstract class AbstractServiceHandler implements IServiceHandler {

    @Override
    public void onCreate() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {
    }
}
