/*
 * Routes system broadcasts, a date-format settings observer and a lock-screen switch receiver into
 * the app's weather refresh, widget, notification and alarm paths through one eagerly built
 * singleton. registerReceivers is the entry point. With a non-null context it registers the
 * listeners and migrates stored preferences, then logs a daily event and schedules alarms. The
 * system receiver dispatches by action: minute ticks refresh the mini widget only while the screen
 * is on, connectivity changes reschedule or cancel the refresh job, and clock changes rebuild the
 * alarms.
 */
package com.norroro.weather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.norroro.weather.Helper.BurnPointAlarmHelper;
import com.norroro.weather.Helper.ForcastHelper;
import com.norroro.weather.MainActivity;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.UnitInfo;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.data.DataManager;
import com.norroro.weather.data.NetworkStatus;
import com.norroro.weather.data.UpdateStatus;
import com.norroro.weather.notification.TReportNotification;
import com.norroro.weather.notification.WeatherResidentNotification;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.LogUtils;
import com.norroro.weather.util.TimeUtils;
import com.norroro.weather.widget.LockWeatherWidget;
import com.bravatro.FireBaseUtils.CollectDataUtils;
import com.bravatro.FireBaseUtils.EventDefinitionUtil;
import com.bravatro.Utils.SharePreferenceUtils;
import com.ralsadex.joylockscreen.IUnlockCallback;
import com.ralsadex.joylockscreen.LockScreenFacade;

public class UpdateServiceX{
    /**
     * Built eagerly during class initialisation, which also runs the field initialisers below, so
     * appContext and mHandler are fixed at that moment for the life of the process.
     */
    private static final UpdateServiceX INSTANCE = new UpdateServiceX();
    public static UpdateServiceX getInstance(){
        return INSTANCE;
    }
    private UpdateServiceX(){}
    /**
     * Read once when the singleton is constructed and never reassigned. The network, language and
     * unlock paths use it instead of a caller's context, and the null checks in
     * updateWhenNetworkChanged and checkLanguageChange turn those into no-ops if it was null.
     */
    private Context appContext = WeatherApplication.getInstance();
    /**
     * A Handler built with no arguments binds to the looper of the thread constructing the
     * singleton, and timeFormatObserver delivers its onChange calls there.
     */
    private Handler mHandler = new Handler();

    /**
     * Registration happens only for a non-null context, while the daily event check and both alarm
     * schedules after that block run either way. No method in this class unregisters these
     * receivers or the observer.
     */
    public void registerReceivers(Context context){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // App-defined action, handled by showing the resident notification and then the report
        // notification.
        filter.addAction("com.norroro.weather.action.WEATHER_BROADCAST");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        if (context != null){
            context.registerReceiver(systemEventReceiver, filter);
            // Watches only the exact "date_format" settings URI, with descendants excluded, and
            // reacts by refreshing the mini widget and resident notification.
            context.getContentResolver().
                    registerContentObserver(
                            Settings.System.getUriFor("date_format"),
                            false,
                            timeFormatObserver);
            initPreferences(context);
            LockScreenFacade.getInstance().registerSwitchReceiver(context, lockScreenSwitchReceiver);
        }

        // The background-active event is logged only when TimeUtils.isDayElapsed returns true for
        // the same event key.
        if(TimeUtils.isDayElapsed(context, EventDefinitionUtil.basicBgactiveTotal)){
            CollectDataUtils.logBuryPoint(EventDefinitionUtil.basicBgactiveTotal, context);
        }
        ForcastHelper.getInstance().scheduleAlarms(context);
        BurnPointAlarmHelper.getInstance().startDailyAlarm(context);
    }

    private BroadcastReceiver systemEventReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // ACTION_TIME_TICK arrives once a minute, and the power-manager check skips the widget
            // and notification refresh while the screen is off.
            if(Intent.ACTION_TIME_TICK.equals(action)){
                boolean screenOn = false;
                PowerManager powerManager = null;
                // A failed lookup is swallowed and leaves screenOn false, so that minute's refresh
                // is simply skipped.
                try{
                    powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                }
                catch (Exception e){
                    // Defensive
                }
                if(powerManager != null){
                    screenOn = powerManager.isScreenOn();
                }
                if(screenOn){
                    sendMiniWidgetUpdate();
                }
            }else if("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)){
                //notification
                WeatherResidentNotification.getInstance().show();
                showReport(context);
            }else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                updateWidgetOnNetworkChange(context);
            }else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // An initialMode of 0 suppresses the automatic refresh when the screen turns on;
                // any other value triggers it.
                if(UpdateStatus.initialMode != 0){
                    DataManager.getInstance().dispatchAutoUpdate2();
                }
            }else if(Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                DataManager.getInstance().updateWeatherOnLanguageChange();
            }

            // This is a separate if rather than another else-if, and none of these three actions
            // matches a branch above. The forecast alarms are cancelled before scheduleAlarms
            // runs, so alarms set under the old clock or timezone are dropped before new ones are
            // set.
            if(Intent.ACTION_TIMEZONE_CHANGED.equals(action) ||
                    Intent.ACTION_TIME_CHANGED.equals(action) ||
                    Intent.ACTION_DATE_CHANGED.equals(action)){
                BurnPointAlarmHelper.getInstance().startDailyAlarm(context);
                LogUtils.logInfo("Weather", "ForcastScheduler system time format changed");
                ForcastHelper.getInstance().cancelMorningAlarm(context);
                ForcastHelper.getInstance().cancelNightAlarm(context);
                ForcastHelper.getInstance().scheduleAlarms(context);
            }
        }
    };


    /**
     * Posts the first city's notice, which the refresh stored with its daily forecast.
     */
    private void showReport(Context context) {
        WeatherSet weatherSet = new WeatherSet();
        // Nothing is posted if the load fails or the set is empty, and getCity(0) is reached only
        // after isEmpty returned false.
        if (weatherSet.loadFromDatabase(context) && !weatherSet.isEmpty()) {
            TReportNotification.getInstance().setCity(weatherSet.getCity(0));
            TReportNotification.getInstance().show();
        }
    }

    /**
     * NetworkStatus must be refreshed first, because updateWhenNetworkChanged reads
     * NetworkStatus.isNetworkConnected. The widget broadcast goes out only when stored weather fails to
     * load or is empty.
     */
    private void updateWidgetOnNetworkChange(Context context){
        if(context != null){
            NetworkStatus.refresh(context);
            updateWhenNetworkChanged();
            WeatherSet weatherSet = new WeatherSet();
            if(!weatherSet.loadFromDatabase(context)||weatherSet.isEmpty()){
                LogUtils.logInfo("Weather", "UpdateService BroadcastReceiver.send the intent to update widget");
                Intent widgetIntent = new Intent("com.norroro.weather.action.UPDATE_WIDGET");
                // setPackage limits delivery of the widget update to receivers in this app's own
                // package.
                widgetIntent.setPackage(context.getPackageName());
                WeatherApplication app = WeatherApplication.getInstance();
                if(app != null){
                    app.sendAppBroadcast(widgetIntent);
                }
            }
        }
    }

    /**
     * While connected, the refresh job is delayed relative to the last stored record time. A value
     * of -1 is the default when "key_last_record_time" holds nothing, and in that case the method
     * returns without scheduling. While disconnected, the job is cancelled.
     */
    private void updateWhenNetworkChanged(){
       if (appContext != null){
           long lastRefreshTime;
           if(NetworkStatus.isNetworkConnected){
               lastRefreshTime = SharePreferenceUtils.getInstance().getCityLong(appContext, "key_last_record_time", -1L);
               if(lastRefreshTime == -1){
                   LogUtils.logInfo("Weather", "UpdateService updateWhenNetWorkChanged lastRefreshTime is -1");
                   return;
               }
               DataManager.delayJobScheduler2(appContext, lastRefreshTime);
           } else {
               DataManager.cancelJobScheduler2();
           }
       }
    }

    /**
     * The stored "lang" value defaults to the current supported language, so a missing entry
     * counts as unchanged. needRefresh and the full async update run on every call with a non-null
     * appContext, whether or not the language changed.
     */
    public void checkLanguageChange(){
        if(appContext!= null){
            String supportLanguage = CommonUtils.getSupportedLanguage(appContext);
            String lastLanguage = SharePreferenceUtils.getInstance().getDataString(appContext, "lang", supportLanguage);
            if(!lastLanguage.equals(supportLanguage)){
                UpdateStatus.multiCity = true;
            }
            MainActivity.needRefresh = true;
            DataManager.getInstance().updateAllWeatherAsync(true);
        }
    }

    /**
     * Shared by the minute tick (screen on only) and the date-format observer. It broadcasts the
     * in-package mini-widget time update and re-shows the resident notification.
     */
    private void sendMiniWidgetUpdate(){
        Intent intent = new Intent("com.norroro.weather.action.MINIWIDGET_UPDATE_TIME");
        intent.setPackage(appContext.getPackageName());
        WeatherApplication app = WeatherApplication.getInstance();
        if(app != null){
            app.sendAppBroadcast(intent);
        }
        WeatherResidentNotification.getInstance().show();
    }

    private TimeFormatContentOvserver timeFormatObserver = new TimeFormatContentOvserver(mHandler);
    class TimeFormatContentOvserver extends ContentObserver{
        public TimeFormatContentOvserver(Handler handler){
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.logInfo("Weather", "system time format changed");
            sendMiniWidgetUpdate();
        }
    }

    /**
     * Runs three independent steps: it saves the language on first launch, works out the
     * temperature unit, and migrates or seeds the update-frequency and widget-animation settings.
     */
    private void initPreferences(Context context) {
        final SharedPreferences preferenceLang = context.getApplicationContext()
                .getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
        // The first-launch flag lives in its own "isFirstUse" preferences file and defaults to
        // true, so the language is saved once and then the flag is flipped.
        boolean isFirstUse = preferenceLang.getBoolean("isFirstLaunch", true);
        if (isFirstUse) { // 第一次使用
            SharePreferenceUtils.getInstance().putDataString(context, "lang",
                    CommonUtils.getSupportedLanguage(context));
            // Edit
            SharedPreferences.Editor myEditor = preferenceLang.edit();
            myEditor.putBoolean("isFirstLaunch", false);
            myEditor.commit();
        }

        // temperature unit
        SharedPreferences prefs = context.getSharedPreferences("weather",
                Context.MODE_PRIVATE);
        boolean isOperatorCFlag = "isUnitF"
                .equals(CustomizeUtils.stripQuotes(CustomizeUtils.getIsdmString(
                        context, "def_weather_unit_name")));

        // The operator flag only changes the default of the stored "unit" boolean. With "isUnitF"
        // configured and nothing stored, isCelsius is false; without it, isCelsius is true. A
        // stored value wins either way.
        boolean isCelsius = isOperatorCFlag ?
                prefs.getBoolean("unit", false) : prefs.getBoolean("unit", true);

        UnitInfo unit = new UnitInfo();
        unit.setLocationKey("1");
        unit.setCelsius(isCelsius);

        // update frequency
        SharedPreferences preferenceUFR = PreferenceManager.getDefaultSharedPreferences(context);
        String updateFrequency = preferenceUFR.getString(
                "settings_auto_update", null);
        if (!TextUtils.isEmpty(updateFrequency)) {
            SharedPreferences.Editor myEditor = preferenceUFR.edit();
            LogUtils.logDebug("Weather", "UpdateService OnCreate.settings_auto_update : %s", updateFrequency);
            // Putting null removes the key, so this migration runs once. A value of "2" becomes an
            // update frequency of "5", and any other value is dropped with no replacement.
            myEditor.putString("settings_auto_update", null);
            if ("2".equals(updateFrequency)) {
                myEditor.putString("settings_update_frequency" , "5");
            }
            myEditor.commit();
        }
        // refresh animation
        if (!preferenceUFR
                .contains("settings_widget_animation")) {
            SharedPreferences.Editor myEditor = preferenceUFR.edit();
            String itemName = "def_weather_widget_refresh_animation";
            myEditor.putBoolean("settings_widget_animation",
                    CustomizeUtils.getIsdmBoolean(context, itemName));
            myEditor.commit();
        }
    }

    /**
     * Acts only on the lock-screen switch action and only when the new state is on. A missing
     * "switchState" extra counts as off and does nothing.
     */
    private BroadcastReceiver lockScreenSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ralsadex.joylockscreen.action.SWITCH_CHANGE".equals(intent.getAction())) {
                boolean newState = Boolean.valueOf(intent.getBooleanExtra(
                        "switchState", false));
                if (newState) {
                    launchMainFromLockScreen();
                }
            }
        }
    };

    /**
     * The view and city key are taken from the lock widget before posting, and the callback
     * captures cityKey. On unlock it starts MainActivity in a new task, adding the city extras
     * only when the key is non-null.
     */
    private void launchMainFromLockScreen(){
        LockWeatherWidget mLockWeather = LockWeatherWidget.getInstance(WeatherApplication.getInstance());
        View weatherView = mLockWeather.inflateView();
        final String cityKey = mLockWeather.getCityKey();
        LockScreenFacade.getInstance().postLockViewMsg(weatherView, new IUnlockCallback() {
            @Override
            public void onUnlock() {
                Intent intent = new Intent(appContext, MainActivity.class);
                if (cityKey != null) {
                    intent.putExtra("newCityKey", cityKey);
                    intent.putExtra("fromlockscreen", true);
                }
                // required when starting an activity from a non-activity context
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
    }

}
