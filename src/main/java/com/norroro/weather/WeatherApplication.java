package com.norroro.weather;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norroro.weather.service.ResidentService;
import com.norroro.weather.service.UpdateServiceX;
import com.ralsadex.faext.FAStats;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsalia.spacebase.base.ActivityLifecycleLogger;

/**
 * The app's Application. Singletons read {@link #getInstance()} while they are being built, so
 * onCreate sets the instance before anything else.
 */
public class WeatherApplication extends Application {

    private static WeatherApplication instance;

    private RequestQueue requestQueue;

    private boolean appForeground;

    public static WeatherApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        startApp();
    }

    /**
     * Starts what nothing else starts: analytics, the foreground/background tracking, the system
     * receivers and alarms, the lock-screen library, and the resident service, which starts
     * UpdateService.
     */
    private void startApp() {
        FAStats.init(this);
        new ActivityLifecycleLogger(new WeatherLifecycleDelegate()).register(this);
        UpdateServiceX.getInstance().registerReceivers(this);
        LockApplication.getInstance().init(this, true);
        startServiceSafely(new Intent(this, ResidentService.class));
    }

    /**
     * One Volley queue for every weather request of the app.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public void setAppForeground(boolean foreground) {
        appForeground = foreground;
    }

    /**
     * Starts a service, absorbing the refusal to start one while the app is in the background.
     */
    public void startServiceSafely(Intent intent) {
        try {
            startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            android.util.Log.w("WeatherApplication", "startService refused: " + intent, e);
        }
    }

    /**
     * Sends an app-wide broadcast limited to this package, so it reaches both the receivers
     * registered at run time and those declared in the manifest.
     */
    public void sendAppBroadcast(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
