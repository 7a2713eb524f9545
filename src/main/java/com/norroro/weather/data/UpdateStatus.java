/*
 * Holds process-wide counters and flags for one weather refresh cycle and decides when that cycle
 * is complete. A start method zeroes the counters and sets updateMode and locationNeeded; each
 * increment method raises one counter, and notifyUpdateIfReady compares the counters with the city
 * count. When the cycle is complete it broadcasts the weather intent, saves the first stored
 * city's summary and broadcasts a sync intent, then resets the state and calls
 * refreshWeather(true) on the WeatherRepository. All members are static, and every method is
 * synchronized on the class.
 */
package com.norroro.weather.data;

import android.content.Context;
import android.content.Intent;

import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.data.repository.LocalWeatherDataSource;
import com.norroro.weather.data.repository.WeatherRepository;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.LogUtils;
import com.bravatro.Utils.SharePreferenceUtils;

public final class UpdateStatus {

    /**
     * Mode 2 is the default. startDailyUpdate sets 0, which notifyUpdateIfReady treats as complete
     * after one current result and one daily result, whatever the city count.
     */
    public static int initialMode = 2;
    public static int updateMode = initialMode;

    // whether an update is in progress
    public static boolean updateStarted = false;

    /**
     * When multiCity is set and a cycle completes, a pending refresh keeps multiCity on for
     * another cycle instead of saving the language.
     */
    public static boolean pendingRefresh = false;

    public static boolean cityChanged = false;

    /**
     * Adds the city counter to the completion test in modes 1 and 2; reset does not clear it.
     */
    public static boolean multiCity = false;

    // whether get gps location
    public static boolean locationNeeded = false;

    public static boolean forceUpdate = false;

    public static int cityUpdateNum = 0;

    public static int currentUpdateNum = 0;

    public static int dayUpdateNum = 0;

    public static int totalUpdateNum = 0;

    /**
     * Leaves multiCity and forceUpdate unchanged.
     */
    public static synchronized void reset() {
        updateMode = 2;
        updateStarted = false;
        pendingRefresh = false;
        cityChanged = false;
        locationNeeded = false;
        cityUpdateNum = 0;
        currentUpdateNum = 0;
        dayUpdateNum = 0;
        totalUpdateNum = 0;
    }

    /**
     * The three start methods differ only in updateMode and locationNeeded. Each one also zeroes
     * every counter and clears pendingRefresh and cityChanged.
     */
    public static synchronized void startUpdate() {
        updateMode = 2;
        updateStarted = true;
        pendingRefresh = false;
        cityChanged = false;
        locationNeeded = true;
        cityUpdateNum = 0;
        currentUpdateNum = 0;
        dayUpdateNum = 0;
        totalUpdateNum = 0;
    }

    public static synchronized void startUpdateWithoutLocation() {
        updateMode = 2;
        updateStarted = true;
        pendingRefresh = false;
        cityChanged = false;
        locationNeeded = false;
        cityUpdateNum = 0;
        currentUpdateNum = 0;
        dayUpdateNum = 0;
        totalUpdateNum = 0;
    }

    public static synchronized void startDailyUpdate() {
        updateMode = 0;
        updateStarted = true;
        pendingRefresh = false;
        cityChanged = false;
        locationNeeded = false;
        cityUpdateNum = 0;
        currentUpdateNum = 0;
        dayUpdateNum = 0;
        totalUpdateNum = 0;
    }

    public static synchronized void incrementCityNum() {
        cityUpdateNum++;
    }

    public static synchronized void incrementCurrentNum() {
        currentUpdateNum++;
    }

    public static synchronized void incrementDayNum() {
        dayUpdateNum++;
    }

    public static synchronized void incrementTotalNum() {
        totalUpdateNum++;
    }

    /**
     * Compares the counters with citySize. For example, with citySize 3, multiCity off and mode 2,
     * current 3 and daily 2 are not ready, while 3 and 3 are. A citySize of 0 makes modes 1 and 2
     * ready at once.
     */
    public static synchronized void notifyUpdateIfReady(Context context, int citySize, String curLanguage) {
        boolean updateAll = false;
        switch (updateMode) {
            case 0:
                if (currentUpdateNum >= 1 && dayUpdateNum >= 1) {
                    updateAll = true;
                }
                break;
            case 1:
                if (multiCity) {
                    if (currentUpdateNum >= citySize && dayUpdateNum >= citySize && cityUpdateNum >= citySize) {
                        updateAll = true;
                    }
                } else {
                    if (currentUpdateNum >= citySize && dayUpdateNum >= citySize) {
                        updateAll = true;
                    }
                }
                break;
            case 2:
                if (multiCity) {
                    if (currentUpdateNum >= citySize && dayUpdateNum >= citySize && cityUpdateNum >= citySize) {
                        updateAll = true;
                    }
                } else {
                    if (currentUpdateNum >= citySize && dayUpdateNum >= citySize) {
                        updateAll = true;
                    }
                }
                break;
            default:
                break;
        }

        LogUtils.logDebug("Weather", "update : %b, sUpdateCurrentNum : %d, sUpdateDaysNum : %d , sUpdateCityNum : %d , citySize : %d", updateAll, currentUpdateNum, dayUpdateNum, cityUpdateNum, citySize);

        if (updateAll) {
            // With multiCity set, a pending refresh keeps multiCity on and clears the flag;
            // otherwise multiCity ends and curLanguage is stored under "lang".
            if (multiCity) {
                if (pendingRefresh) {
                    multiCity = true;
                    pendingRefresh = false;
                } else {
                    multiCity = false;
                    SharePreferenceUtils.getInstance().putDataString(context, "lang", curLanguage);
                }
            }
            Intent weather = new Intent("com.norroro.weather.action.WEATHER_BROADCAST");
            weather.setPackage(context.getPackageName());
            weather.putExtra("weather", true);
            WeatherApplication.getInstance().sendAppBroadcast(weather);

            WeatherSet weatherSet = new WeatherSet();
            // When the stored set and its first entry load, it saves that city's location key, its
            // current temperature passed through toFahrenheit and its icon, then broadcasts the
            // key.
            if (weatherSet.loadFromDatabase(context) && weatherSet.loadWeatherAt(context, 0)) {
                Weather weather1 = weatherSet.getWeather(0);
                if (weather1 != null) {
                    SharePreferenceUtils.getInstance().saveWeatherInfo(context, weather1.getCity().getLocationKey(), CommonUtils.toFahrenheit(weather1.getCurrent().getTemperature()), weather1.getCurrent().getWeatherIcon());
                    Intent intent = new Intent("com.norroro.weather.MIE_SYNC");
                    intent.putExtra("locationKey", weather1.getCity().getLocationKey());
                    WeatherApplication.getInstance().sendAppBroadcast(intent);
                }
            }
            // The state is cleared before refreshWeather(true) is called, so counts from this
            // cycle cannot complete the next one.
            UpdateStatus.reset();
            WeatherRepository.getInstance(LocalWeatherDataSource.getInstance()).refreshWeather(true); //更新所有数据
        }
    }
}
