package com.selrorix.common.lib.intf.handler;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * The work of one of the SDK's services; the service's lifecycle calls are handed to it.
 */
public interface IServiceHandler {

    void onCreate();

    IBinder onBind(Intent intent);

    int onStartCommand(Intent intent, int flags, int startId);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();
}
