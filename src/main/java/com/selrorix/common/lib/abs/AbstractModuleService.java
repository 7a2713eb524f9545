package com.selrorix.common.lib.abs;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.selrorix.common.lib.intf.handler.IServiceHandler;

/**
 * A service of the SDK whose work is done by the handler the subclass creates.
 */
public abstract class AbstractModuleService extends Service {

    private IServiceHandler handler;

    protected abstract IServiceHandler createServiceHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        handler = createServiceHandler();
        if (handler != null) {
            handler.onCreate();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return handler == null ? null : handler.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handler == null ? START_NOT_STICKY : handler.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (handler != null) {
            handler.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.onDestroy();
        }
        super.onDestroy();
    }
}
