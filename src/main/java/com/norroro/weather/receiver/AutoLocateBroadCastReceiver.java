/*
 * Reacts to system and app broadcasts by starting UpdateService, running a location lookup, or
 * refreshing weather for a new language. A null intent or a null action is logged and ignored.
 */
package com.norroro.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norroro.weather.WeatherApplication;
import com.norroro.weather.data.DataManager;
import com.norroro.weather.service.UpdateService;
import com.norroro.weather.util.LogUtils;

public class AutoLocateBroadCastReceiver extends BroadcastReceiver {
    String logTag = "weather_AutoLocateBroadCastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            LogUtils.logError("Weather", "AutoLocateBroadCastReceiver onReceive error.action is null.");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            LogUtils.logError("Weather", "AutoLocateBroadCastReceiver onReceive error.action is null.");
            return;
        }
        LogUtils.logInfo("Weather", "AutoLocateBroadCastReceiver onReceive action : %s", action);
        // Boot, the app's SERVICE_DESTROY broadcast and any unmatched action all start
        // UpdateService through WeatherApplication.startServiceSafely.
        if (action != null && Intent.ACTION_BOOT_COMPLETED.equals(action)) {//开机登录广播
            WeatherApplication.getInstance().startServiceSafely(new Intent(context, UpdateService.class));
        } else if (action != null && "com.norroro.weather.SERVICE_DESTROY".equals(action)) {
            WeatherApplication.getInstance().startServiceSafely(new Intent(context, UpdateService.class));
        } else if (action != null && "com.norroro.weather.START_AUTO_LOCATION_TASK_ACTION".equals(action)) {
            DataManager.getInstance().startMIELocate2();
        } else if (action != null && Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            DataManager.getInstance().updateWeatherOnLanguageChange();
        } else {
            WeatherApplication.getInstance().startServiceSafely(new Intent(context, UpdateService.class));
        }
    }
}
