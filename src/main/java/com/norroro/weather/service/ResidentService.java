/*
 * Keeps a foreground service running that listens for system and app events and turns each one
 * into an action string sent to UpdateService, which does the actual work. onCreate registers a
 * settings observer for the date format and a broadcast receiver, starts in the foreground with a
 * minimal notification, and then starts UpdateService. onDestroy unregisters both and broadcasts
 * that the service has gone. The receiver and the observer both go through sendUpdateAction, so
 * time ticks and format changes reach UpdateService as the same action.
 */
package com.norroro.weather.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.norroro.weather.R;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.util.LogUtils;

public class ResidentService extends Service {
    /**
     * Application context kept from onCreate for building the intents sent to UpdateService.
     */
    private Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Watches the system date format setting; timeFormatObserver is a field initializer, so it
        // already exists when this registration runs.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("date_format"), false, timeFormatObserver);
        // Run in the foreground with a plain notification on its own channel
        startForeground(2333, buildForegroundNotification());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction("com.norroro.weather.action.WEATHER_BROADCAST");
        //Date and Time Format Broadcast
        filter.addAction("action.settings.formatchanged");
        // Registered for the whole service lifetime and removed again in onDestroy.
        registerReceiver(stateReceiver, filter);
        startService(new Intent(ResidentService.this, UpdateService.class));
    }

    private Notification buildForegroundNotification() {
        Notification.Builder builder;
        // From Android O a notification needs a channel, so one with minimal importance is
        // created; creating the same channel id again on a later start is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("weather_channel_98",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, "weather_channel_98");
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.status_bar_icon)
                .setContentTitle(getString(R.string.app_name))
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logInfo("Weather", "UpdateService onStartCommand");
        // A null intent means a restart without a pending start intent and takes the base Service
        // result; every other start asks to be restarted sticky.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(timeFormatObserver);
        unregisterReceiver(stateReceiver);
        Intent intent = new Intent("com.norroro.weather.SERVICE_DESTROY");
        // Tells the rest of the app that this service has stopped.
        WeatherApplication.getInstance().sendAppBroadcast(intent);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start calls.
        return null;
    }


    private void sendUpdateAction(String what) {
        // Each call starts UpdateService with the given action, and its onHandleIntent dispatches
        // on that action.
        Intent intent = new Intent(appContext, UpdateService.class);
        intent.setAction(what);
        startService(intent);
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo("Weather", "ResidentService BroadcastReceiver.intent action: %s", action);
            // Format changes and time ticks share the action weathertimetick, so UpdateService
            // handles both alike.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Log.e("weather_test", "ResidentService BroadcastReceiver.intent action: " + action);
                sendUpdateAction("weatherconnectivitychanged");
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                sendUpdateAction("weatherscreenon");
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                sendUpdateAction("weathertimetick");
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                LogUtils.logInfo("Weather", "locale changed");
                sendUpdateAction("weatherlocalechange");
            } else if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
                sendUpdateAction("weatherbroadcast");
            } else if ("action.settings.formatchanged".equals(action)) {
                sendUpdateAction("weathertimetick");
            }
        }
    };
    /**
     * Created on the thread that constructs the service, which is the main thread, so observer
     * callbacks run there.
     */
    private Handler handler = new Handler();
    private TimeFormatContentOvserver timeFormatObserver = new TimeFormatContentOvserver(handler);

    class TimeFormatContentOvserver extends ContentObserver {

        public TimeFormatContentOvserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.e("timeformat","" + selfChange);
            // A date format change is treated like a time tick so displayed times are redrawn.
            sendUpdateAction("weathertimetick");
        }
    }

}
