package com.selrorix;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import app.protocol.LockServiceManager;
import app.protocol.VersionInfo;

import java.lang.reflect.Method;

/**
 * Forwards start intents to LockServiceManager and takes over the process-wide uncaught exception
 * handler.
 */
public class AService extends Service implements Thread.UncaughtExceptionHandler {
    private static final String className = AService.class.getName();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private VersionInfo stateManager;
    private Thread.UncaughtExceptionHandler preHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
        }

    };

    // Installs a no-op pre-handler through the hidden Thread API
    private void installPreHandler() {
        try {
            Method method = Thread.class.getDeclaredMethod("setUncaughtExceptionPreHandler", Thread.UncaughtExceptionHandler.class);
            method.setAccessible(true);
            method.invoke(null, preHandler);
        } catch (Exception e) {
            Log.w(className, "", e);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so that non-release builds can still pass crashes on to the previous handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        stateManager = new VersionInfo(getApplicationContext());
        // The hidden pre-handler hook is tried only on Android O and later; failures are just
        // logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            installPreHandler();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stateManager = null;
        // Kills the whole process, not only this service.
        Process.killProcess(Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (LockServiceManager.getInstance().isEnabled(getApplicationContext())) {
            // Intents without the "pyramidney" extra, and null restart intents, are handed on as
            // null.
            if (null != intent && null != intent.getStringExtra("pyramidney")) {
                LockServiceManager.getInstance().handleIntent(intent);
            } else {
                LockServiceManager.getInstance().handleIntent(null);
            }
        } else {
            stopSelf();
        }

        // Not sticky, so the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Before onCreate, after onDestroy, or in a release build, the process exits without
        // reaching the default handler.
        if (stateManager == null || stateManager.getReleaseType() == VersionInfo.ReleaseType.release) {
            Process.killProcess(Process.myPid());
        } else {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

}
