/*
 * Coordinates weather refreshes for the saved cities: the dispatch methods compare the last
 * refresh time with the frequency in UpdateStatus.initialMode, then update all cities or only
 * auto-locate ones. startMIELocate2 and the update methods cancel the pending UpdateScheduler job,
 * schedule it again and store the current time under "key_last_record_time" before requesting
 * data. AutoLocationThread gets a device location, resolves it to a City through CityFindRequest
 * and optionally the Baidu geocoder, then asks RequestUtil for current weather, forecasts and
 * alerts. Static UpdateStatus fields, chiefly updateStarted, are shared state. When AccuWeather is
 * off, network time is synced first because it sets the HuafengUrlBuilder app key.
 */
package com.norroro.weather.data;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.internet.ACCURequestUtil;
import com.norroro.weather.internet.CityFindRequest;
import com.norroro.weather.internet.HuafengUrlBuilder;
import com.norroro.weather.internet.RequestUtil;
import com.norroro.weather.service.UpdateScheduler;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.LogUtils;
import com.bravatro.Utils.SharePreferenceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class DataManager {
    /**
     * The instance is created on the first getInstance call; the constructor reads
     * WeatherApplication's context, so the application must exist by then.
     */
    private static class DataManagerHolder {
        private static DataManager instance = new DataManager();
    }

    /**
     * Static and fetched lazily by invokeJobScheduler; until that has run once in this process,
     * cancelJobScheduler2 does nothing.
     */
    private static JobScheduler jobScheduler;
    private  Context context;
    /**
     * Starts empty here; findCity declares a local list with the same name that shadows this
     * field.
     */
    public  List<City> cities = null;
    /**
     * Every weather and city request in this class goes through this ACCURequestUtil instance.
     */
    RequestUtil requestUtil;

    private DataManager() {
        context =  WeatherApplication.getInstance().getContext();

        requestUtil = new ACCURequestUtil();
        cities = new ArrayList<City>();
    }

    public static DataManager getInstance() {
        return DataManagerHolder.instance;
    }

    /**
     * dispatchAutoUpdate: updates the weather when the last refresh is older than the update frequency.
     *
     * With locate-anytime or a wifi connection all cities are updated,
     * otherwise only the auto-locate city.
     */
    public void dispatchAutoUpdate2() {
        LogUtils.logInfo("Weather", "DataManager dispatchAutoUpdate()");

        //only notify update when network is connected;
        NetworkStatus.refresh(context);

        LogUtils.logDebug("Weather",
                "dispatchAutoUpdate : %d, isNetworkConnected : %b, isWifiConnected : %b, isMobileConnected : %b",
                UpdateStatus.initialMode,
                NetworkStatus.isNetworkConnected, NetworkStatus.isWifiConnected, NetworkStatus.isMobileConnected);

        // With no network the method returns before reading or writing the timestamp or touching
        // the job.
        if (!NetworkStatus.isNetworkConnected)
            return;

        long currentTime = System.currentTimeMillis();
        // -1 means no refresh was ever recorded; this method then only logs, and startMIELocate2
        // or an update method must write the first value.
        long lastRefreshTime = SharePreferenceUtils.getInstance().getCityLong(context, "key_last_record_time", -1);
        if (lastRefreshTime == -1) {
            LogUtils.logInfo("Weather", "DataManager dispatchAutoUpdate lastRefreshTime is -1");
        } else {
            long disRefreshTime = currentTime - lastRefreshTime;
            LogUtils.logDebug("Weather",
                    "dispatchAutoUpdate disRefreshTime = %f", disRefreshTime/(1000*60*60f));

            // Example: initialMode 2 gives a threshold of 7,200,000 ms; a refresh 3 hours ago
            // (10,800,000 ms) triggers an update, one 90 minutes ago does not. With initialMode 0
            // the threshold is 0, so any recorded refresh qualifies.
            if (disRefreshTime >= UpdateStatus.initialMode * 60 * 60 * 1000L) {
                // With locate-anytime set, or on wifi, every city is refreshed; on mobile data
                // only the auto-locate cities are.
                if (CustomizeUtils.getIsdmBoolean(context, "def_locate_anytime")) {
                    // when init or anytime auto-update, use async
                    updateAllWeatherAsync(false);
                } else {
                    if (NetworkStatus.isWifiConnected) {
                        updateAllWeatherAsync(false);
                    } else {
                        autoLocateUpdate();
                    }
                }
            }
        }
    }

    /**
     * dispatchAutoUpdate_new: like dispatchAutoUpdate, but checks the update time of each city.
     *
     * Without wifi only the auto-locate city is checked; the frequency defaults to two hours.
     */
    public void dispatchAutoUpdateNew() {
        LogUtils.logInfo("Weather", "DataManager dispatchAutoUpdate_new()");

        //only notify update when network is accessible
        NetworkStatus.refresh(context);
        LogUtils.logDebug("Weather",
                "dispatchAutoUpdate_new : %d, isNetworkConnected : %b," +
                        " isWifiConnected : %b, isMobileConnected : %b",
                UpdateStatus.initialMode,
                NetworkStatus.isNetworkConnected, NetworkStatus.isWifiConnected, NetworkStatus.isMobileConnected);

        if (!NetworkStatus.isNetworkConnected)
            return;

        long currentTime = System.currentTimeMillis();
        long lastRefreshTime = SharePreferenceUtils.getInstance().getCityLong(context, "key_last_record_time", -1);
        if (lastRefreshTime == -1) {
            LogUtils.logInfo("Weather", "DataManager dispatchAutoUpdate_new " +
                    "lastRefreshTime is -1");
            // Unlike dispatchAutoUpdate2, a missing timestamp ends the method at once; the
            // timestamp is not compared further, each city's own update time is.
            return;
        }

        WeatherSet mWeatherSet = new WeatherSet();
        boolean useLessWeatherSet = false;
        boolean updateConditionMet = false;

        // The set is reloaded from the database on each call; a failed load and an empty set are
        // treated alike, as unusable.
        if (mWeatherSet.loadFromDatabase(context) && !mWeatherSet.isEmpty()) {
            int numberOfCity = mWeatherSet.getCount();

            int updateMode = UpdateStatus.initialMode;
            // Here a frequency of 0 is read as 2 hours, so the per-city check still has a
            // threshold, while dispatchAutoUpdate2 treats 0 as always due.
            if(updateMode == 0) {
                updateMode = 2;
            }

            //for loop number of cities, return true once found out time is required.
            for (int index = 0; index < numberOfCity; index++) {
                City mCity = mWeatherSet.getCity(index);

                if (NetworkStatus.isWifiConnected) {
                    // getUpdateTime is parsed as epoch milliseconds; a non-numeric value throws
                    // NumberFormatException, which this method does not catch. Example: updateMode
                    // 2 and a city updated 150 minutes ago gives 9,000,000 ≥ 7,200,000, so it is
                    // stale.
                    if (mCity != null && currentTime - Long.parseLong(mCity.getUpdateTime()) >= updateMode * 60 * 60 * 1000L) {
                        updateConditionMet = true;
                    }
                } else {
                    // Without wifi only auto-locate cities can make the update due.
                    if (mCity !=null && mCity.isAutoLocate() && currentTime - Long.parseLong(mCity.getUpdateTime()) >= updateMode * 60 * 60 * 1000L) {
                        updateConditionMet = true;
                    }
                }
            }
        } else {
            useLessWeatherSet = true;
        }

        if (useLessWeatherSet) {
            LogUtils.logInfo("Weather", "update all weather with auto-locate weather " +
                    "error.mWeatherSet is useless");
            return;
        }

        // Same choice as dispatchAutoUpdate2: all cities with locate-anytime or wifi, otherwise
        // only auto-locate cities.
        if (updateConditionMet) {
            if (CustomizeUtils.getIsdmBoolean(context, "def_locate_anytime")) {
                // when init or anytime auto-update, use async
                updateAllWeatherAsync(false);
            } else {
                if (NetworkStatus.isWifiConnected) {
                    updateAllWeatherAsync(false);
                } else {
                    autoLocateUpdate();
                }
            }
        }
    }

    /**
     * Starts the first auto-location when no city is saved yet.
     * The location runs on its own thread.
     */
    public void startMIELocate2() {
        LogUtils.logInfo("Weather", "DataManager startMIELocate()");

        // An update already in progress wins; this call does nothing.
        if (UpdateStatus.updateStarted) {
            LogUtils.logError("Weather",
                    "already updating when attempt to startMIELocate");
            return;
        }

        WeatherSet mWeatherSet = new WeatherSet();
        // Runs only when no city is saved yet; with saved cities the first location is left to the
        // regular update paths.
        if (mWeatherSet.loadFromDatabase(context) && !mWeatherSet.isEmpty()) {
            LogUtils.logInfo("Weather", "startMIELocate.mWeatherSet is not empty");
            UpdateStatus.updateStarted = false;
            return;
        }


        long currentTime = System.currentTimeMillis();
        // The job is rescheduled and the time stored before locating, so a later dispatch sees a
        // real timestamp even if locating fails.
        cancelJobScheduler2();
        invokeJobScheduler(UpdateStatus.initialMode * 60 * 60 * 1000L);
        SharePreferenceUtils.getInstance().putCityLong(context, "key_last_record_time", currentTime);
        UpdateStatus.startDailyUpdate();
        String language = CustomizeUtils.getLanguage3(context);

        // A null city makes the thread take its first-location branch: it finds a city from the
        // coordinates and saves it as the auto-locate city.
        new AutoLocationThread(1, null, language).start();
    }

    /**
     * Works in two modes chosen by whether a saved auto-locate city was passed in: relocate that
     * city, or create the first one.
     */
    private class AutoLocationThread extends Thread {
        /**
         * Total number of cities in this round; passed to every RequestUtil call and compared with
         * UpdateStatus.cityUpdateNum in requestLocation.
         */
        private int cityCount;
        private City city = null;
        private String lang = null;
        private double latitude;
        private double longitude;

        public AutoLocationThread(int cityCount, City city, String lang) {
            this.cityCount = cityCount;
            this.city = city;
            this.lang = lang;
      }

        @Override
        public void run() {
            // Relocating a saved city: requestLocation may swap it for the city found at the new
            // coordinates before requesting weather.
            if (city != null) {
                UpdateLocation updateLocation = new UpdateLocation(context);
                // Location lookup runs on this thread, not the caller's, so blocking here does not
                // hold up the loop that started the thread.
                boolean locateStatus = updateLocation.getLocation2();
                if (locateStatus) {
                    Location location = updateLocation.getBetterLocation();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    LogUtils.logInfo("Weather",
                            "AutoLocationThread when autolocateCity is not null.latitude = %f , longitude = %f", latitude, longitude);


                    requestLocation(cityCount, latitude, longitude, city, lang);
                } else {
                    LogUtils.logInfo("Weather", "UpdateLocationThread failed");

                    // On location failure the saved city is reused; this path also calls
                    // onCityResult, which the success path makes only when findCity fails.
                    UpdateStatus.cityChanged = true;
                    //reuse the auto-locate city to update the rest of its weather info
                    requestUtil.onCurrentWeather(cityCount, city, lang);
                    requestUtil.onHoursForecast(cityCount, city, lang);
                    requestUtil.onCityResult(cityCount, city, lang);
                    requestUtil.onDaysForecast(cityCount, city, lang);
                    requestUtil.onAlerts(cityCount, city, lang);
                }
            } else {
                LogUtils.logInfo("Weather", "autolocateCity is null");

                UpdateLocation updateLocation = new UpdateLocation(context);
                boolean locateStatus = updateLocation.getLocation2();
                if (locateStatus) {
                    Location location = updateLocation.getBetterLocation();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    LogUtils.logInfo("Weather",
                            "AutoLocationThread when autolocateCity is null.latitude = %f , longitude = %f", latitude, longitude);

                    // The found city is marked auto-locate and saved before any weather request
                    // uses it.
                    City city = findCity(latitude, longitude, lang);
                    if (city != null) {
                        city.setAutoLocate(true);
                        city.save(context);
                        // In multi-city mode each located city bumps the shared counter that
                        // requestLocation compares with cityCount.
                        if (UpdateStatus.multiCity) {
                            UpdateStatus.incrementCityNum();
                            LogUtils.logInfo("Weather",
                                    "UpdateWeatherCityName, updateCityNum : %d",
                                    UpdateStatus.cityUpdateNum);
                        }
                        requestUtil.onCurrentWeather(cityCount, city, lang);
                        requestUtil.onHoursForecast(cityCount, city, lang);
                        requestUtil.onDaysForecast(cityCount, city, lang);
                        requestUtil.onAlerts(cityCount, city, lang);
                    } else {
                        LogUtils.logDebug("Weather", "find city error,city is null.");
                        // The round ends here: UpdateStatus is reset and a connect_timeout
                        // broadcast, limited to this app's package by setPackage, reports the
                        // failure.
                        UpdateStatus.reset();
                        Intent intent = new Intent("com.norroro.weather.action.WEATHER_BROADCAST");
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("connect_timeout", true);
                        WeatherApplication.getInstance().sendAppBroadcast(intent);
                    }
                } else {
                    // Same ending as a failed city lookup: reset state and broadcast
                    // connect_timeout.
                    LogUtils.logError("Weather",
                            "AutoLocationThread.isUpdateSuccess is false");
                    UpdateStatus.reset();
                    Intent intent = new Intent("com.norroro.weather.action.WEATHER_BROADCAST");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("connect_timeout", true);
                    WeatherApplication.getInstance().sendAppBroadcast(intent);
                }
            }
        }
    }

    //AutoLocation
    public void autoLocateUpdate() {
        // With AccuWeather enabled this runs on the caller's thread; otherwise a new thread first
        // syncs network time, which sets the HuafengUrlBuilder app key.
        if (CustomizeUtils.isAccuEnabled()) {
            updateAutoLocateWeather2();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    syncNetworkTime();
                    updateAutoLocateWeather2();
                }
            }).start();
        }
    }

    /*
     * update only the auto-locate cities of the saved cities
     */
    public void updateAutoLocateWeather2() {
        LogUtils.logInfo("Weather", "DataManager updateAutoLocateWeather()");
        long currentTime = System.currentTimeMillis();
        // Rescheduling and the timestamp come before the city load, so even an empty set pushes
        // the next automatic run a full period away.
        cancelJobScheduler2();
        invokeJobScheduler(UpdateStatus.initialMode * 60 * 60 * 1000L);
        SharePreferenceUtils.getInstance().putCityLong(context, "key_last_record_time", currentTime);

        WeatherSet mWeatherSet = new WeatherSet();
        if (mWeatherSet.loadFromDatabase(context) && !mWeatherSet.isEmpty()) {
            UpdateStatus.startDailyUpdate();
            String language = CustomizeUtils.getLanguage3(context);
            int cityCount = mWeatherSet.getCount();
            boolean autoLocated = false;
            for (int i = 0; i < cityCount; i++) {
                City mCity = mWeatherSet.getCity(i);
                if (mCity != null && mCity.isAutoLocate()) {
                    autoLocated = true;
                    // Each auto-locate city gets its own thread, and every thread receives the
                    // full city count, not the number of auto-locate cities.
                    new AutoLocationThread(cityCount, mCity, language).start();
                }
            }
            // With no auto-locate city no thread ends this round, so the next update is not
            // blocked by it.
            if (!autoLocated) {
                UpdateStatus.updateStarted = false;
            }
        } else {
            LogUtils.logInfo("Weather", "update all weather with auto-locate weather " +
                    "error.mWeatherSet is useless");
            // Nothing was started, so the flag is cleared here.
            UpdateStatus.updateStarted = false;
        }
    }

    public void updateAllWeatherAsync(final boolean committed) {
        // Same thread split as autoLocateUpdate; committed is passed on to choose how UpdateStatus
        // starts the update.
        if (CustomizeUtils.isAccuEnabled()) {
            updateAllWeatherWithAutoLocation2(committed);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    syncNetworkTime();
                    updateAllWeatherWithAutoLocation2(committed);
                }
            }).start();
        }
    }

    /**
     * sync network time, trying up to three more times on failure
     */
    public void syncNetworkTime() {
        // Passing 3 gives up to four attempts (3, 2, 1, 0) before fetchNetworkTime gives up at -1.
        final int maxTimeCount = 3;
        fetchNetworkTime(maxTimeCount);
    }

    private void fetchNetworkTime(int leftTimeCount) {
        // After the last failed attempt the app key is set to null.
        if (leftTimeCount < 0) {
            HuafengUrlBuilder.setAppKey(null);
            return;
        }
        try {
            // The time server is a setting: the system property "weather.time.url".
            URL url = new URL(System.getProperty("weather.time.url", "https://www.ntsc.ac.cn"));
            URLConnection uc = url.openConnection();
            uc.connect();
            // getDate returns the server's Date header in epoch milliseconds, or 0 when the header
            // is absent, and 0 is formatted like any other time.
            long ld = uc.getDate();
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
            Date date = new Date(ld);
            // Minute-resolution "yyyyMMddHHmm" in GMT gives a 12-digit string; the Locale only
            // affects how digits and symbols are written.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("gmt"));
            HuafengUrlBuilder.setAppKey(format.format(date));

            LogUtils.logInfo("Weather",
                    "web time get success");
        } catch (IOException e) {
            // Retries by recursion with one fewer attempt; exceptions other than IOException are
            // not caught here.
            fetchNetworkTime(leftTimeCount - 1);
            e.printStackTrace();
        }
    }

    /*
         * update all city weather with the auto-locate city weather
         * 1. load all saved cities
         * 2. auto-locate cities are located first on their own thread
         * 3. for the other cities request current weather, hours forecast,
         *    city result, days forecast and alerts
     */
    public void updateAllWeatherWithAutoLocation2(boolean isCommittedLocate) {
        LogUtils.logInfo("Weather", "DataManager updateAllWeatherWithAutoLocation()" +
                ".UpdateStatus.sUpdating : %b", UpdateStatus.updateStarted);
        // Check-and-set under this singleton's monitor, so two callers of this method cannot both
        // start an update.
        synchronized (this) {
            if (UpdateStatus.updateStarted) {
                return;
            }

            // The committed flag only selects which UpdateStatus start method runs.
            if (isCommittedLocate) {
                UpdateStatus.startUpdate();
            } else {
                UpdateStatus.startUpdateWithoutLocation();
            }
        }

        // Rescheduling happens only after this call has claimed the update, so a rejected
        // duplicate leaves the pending job alone.
        long currentTime = System.currentTimeMillis();
        // cancel the old timerTask
        cancelJobScheduler2();
        // new timerTask after current time
        invokeJobScheduler(UpdateStatus.initialMode * 60 * 60 * 1000L);
        SharePreferenceUtils.getInstance().putCityLong(context, "key_last_record_time", currentTime);

        WeatherSet mWeatherSet = new WeatherSet();

        boolean useLessWeatherSet = false;

        if (mWeatherSet.loadFromDatabase(context) && !mWeatherSet.isEmpty()) {
            String language = CustomizeUtils.getLanguage3(context);
            int cityCount = mWeatherSet.getCount();
            for (int i = 0; i < cityCount; i++) {
                City mCity = mWeatherSet.getCity(i);
                // Null entries are skipped; auto-locate cities run asynchronously, others are
                // requested on this thread in order: current, hours, city result, days, alerts.
                if (mCity != null) {
                    if (mCity.isAutoLocate()){
                        //get location of city, then do others.
                        new AutoLocationThread(cityCount, mCity, language).start();
                    } else {
                        //get other info of city
                        requestUtil.onCurrentWeather(cityCount, mCity, language);
                        requestUtil.onHoursForecast(cityCount, mCity, language);
                        requestUtil.onCityResult(cityCount, mCity, language);
                        requestUtil.onDaysForecast(cityCount, mCity, language);
                        requestUtil.onAlerts(cityCount, mCity, language);
                    }
                }
            }
        } else {
            useLessWeatherSet = true;
        }

        // An unusable set means no request was made, so the flag set above is cleared to let the
        // next update start.
        if (useLessWeatherSet) {
            LogUtils.logInfo("Weather", "update all weather with auto-locate weather " +
                    "error.mWeatherSet is useless");
            UpdateStatus.updateStarted = false;
            return;
        }
    }

    /*
    update all the cities weather when the language changed
    1. if there is no change, don't update
    2. if has change, update all the location/weather
    */
    public void updateWeatherOnLanguageChange() {
        String currLang = CustomizeUtils.getLanguage3(context);
        // The current language is the default, so with nothing stored under "lang" the two match
        // and nothing is updated.
        String preLang = SharePreferenceUtils.getInstance().getDataString(context, "lang", currLang);
        LogUtils.logInfo("Weather", "update all weather with language changed." +
                "apreLang : %s, currentLang : %s", preLang, currLang);
        if (!preLang.equals(currLang)) {
            // forceUpdate is set only around the call; when the update runs on a new thread it may
            // read the flag after it is cleared.
            UpdateStatus.multiCity = true;
            UpdateStatus.forceUpdate = true;
            updateAllWeatherAsync(false);
            UpdateStatus.forceUpdate = false;
        }
    }

    private void requestLocation(int cityCount, double latitude, double longitude, City city, String lang) {
        try {
            // Built from the saved city so its current and daily forecast records can be moved to
            // a new location key.
            Weather mWeather = new Weather(city);
            City autoLocateCity = findCity(latitude, longitude, lang);
            if (autoLocateCity != null) {
                autoLocateCity.setAutoLocate(true);
                // Example: saved key "123" and found key "456" gives a replace; equal keys, or a
                // found key of null, keep the saved records.
                boolean isReplace = needReplaceCity(autoLocateCity, city);
                if (isReplace) {
                    LogUtils.logInfo("Weather",
                            "DataManager requestLocation, needReplaceCity ");
                    // Re-keys the saved city and its current and daily forecast records to the
                    // newly found location key.
                    city.setLocation(context, autoLocateCity.getLocationKey());
                    mWeather.getCurrent().setLocation(context, autoLocateCity.getLocationKey());
                    mWeather.getDaysForecast().setLocation(context, autoLocateCity.getLocationKey());
                } else {
                    LogUtils.logWarn("Weather",
                            "DataManager requestLocation, don't needReplaceCity ");
                }
                // The found city is saved whether or not a replacement happened.
                autoLocateCity.save(context);

                if (UpdateStatus.multiCity) {
                    UpdateStatus.incrementCityNum();
                    LogUtils.logInfo("Weather",
                            "UpdateWeatherCityName, updateCityNum : %d",
                            UpdateStatus.cityUpdateNum);
                    // In multi-city mode the notification fires when updateMode is 0 or once
                    // cityUpdateNum reaches the round's cityCount, e.g. the third of three cities.
                    if (UpdateStatus.updateMode == 0 || UpdateStatus.cityUpdateNum >= cityCount) {
                        UpdateStatus.notifyUpdateIfReady(context, cityCount, lang);
                    }
                }
                //get weather info of city
                city = autoLocateCity;
            } else {
                LogUtils.logError("Weather", "DataManager requestLocation.find city" +
                        " error,city is null.");
                //find city failed: report the city result with the saved city,
                // then request the rest of its weather info
                requestUtil.onCityResult(cityCount, city, lang);
                Intent intent = new Intent("com.norroro.weather.action.WEATHER_BROADCAST");
                intent.setPackage(context.getPackageName());
                intent.putExtra("connect_timeout", true);
                WeatherApplication.getInstance().sendAppBroadcast(intent);
            }

            requestUtil.onCurrentWeather(cityCount, city, lang);
            requestUtil.onHoursForecast(cityCount, city, lang);
            requestUtil.onDaysForecast(cityCount, city, lang);
            requestUtil.onAlerts(cityCount, city, lang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
      compare the two city is equals or not
    */
    private boolean needReplaceCity(City autoLocateCity, City city) {
        // Cases: found key null gives false; saved city null gives true; equal keys give false;
        // different keys give true.
        boolean result = true;
        if (autoLocateCity != null && autoLocateCity.getLocationKey() != null) {
            if (city != null && autoLocateCity.getLocationKey().equals(city.getLocationKey())) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /*
      find the city should update city according to lat/lon
      1. get the baidu city name
      2. get the accuweather city name
    */
    private City findCity(double latitude, double longitude, String lang) {
        try {
            String distributeName = null;
            String provinceName = null;
            // Baidu reverse geocoding runs when its setting is on or the language is "zh-tw"; its
            // names override the lookup's name below.
            if (isBaiduMapEnabled(context) || "zh-tw".equals(lang)) {
                JSONObject addressComponent = requestAddressComponent(latitude, longitude);
                if (addressComponent != null) {/* get (provinceName, distributeName) from baidu query result */
                    // getString throws JSONException when a key is missing, and the outer catch
                    // then makes findCity return null.
                    distributeName = addressComponent.getString("district");
                    provinceName = addressComponent.getString("province");
                }
                LogUtils.logInfo("Weather", "DataManager find city.distributeName : %s, " +
                        "province : %s", distributeName, provinceName);
            }
            // Coordinates joined as text, e.g. 31.2 and 121.5 give "31.2,121.5".
            String cityQuery = latitude + "," + longitude;

            // Time sync runs here on every lookup, on the calling thread, whatever the AccuWeather
            // setting.
            syncNetworkTime();

            List<City> cities = CityFindRequest.findCityByGeoLocation(cityQuery, lang,true);
            if (cities == null || cities.size() == 0) {
                return null;
            }
            // Only the first match is used.
            City city = cities.get(0);

            // Name fallback: empty city name takes the display name; if both are empty a second
            // lookup runs with false, and an empty result keeps the first city.
            if (TextUtils.isEmpty(city.getCityName())) {
                if (TextUtils.isEmpty(city.getDisplayName())) {
                    // no name found: retry the lookup in the second mode
                    cities = CityFindRequest.findCityByGeoLocation(cityQuery, lang, false);
                    if (cities == null)
                        return null;
                    if (cities.size() != 0)
                        city = cities.get(0);
                } else {
                    city.setCityName(city.getDisplayName());
                }
            }

            // Naming priority: province when that setting is on (or the state when Baidu gave no
            // province), else the Baidu district, else the lookup's name.
            if (city != null && distributeName != null && !"".equals(distributeName.trim())) {
                city.setCityName(distributeName);
            }
            if (city != null && isProvinceAsLocationName(context)) {
                if (provinceName != null && !"".equals(provinceName.trim())) {
                    city.setCityName(provinceName);
                } else {
                    city.setCityName(city.getState());
                }
            }
            return city;
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("Weather", e, "An Exception occurred when findCity");
        }
        return null;
    }


    private JSONObject requestAddressComponent(double latitude, double longitude) {
        JSONObject addressComponent = null;
        String query = "location=" + latitude + "," + longitude;
        String mapKey = "YOUR_BAIDU_MAP_KEY";
        // The geocoder is a setting: the system property "weather.geocoder.url".
        final String baiduUrl = System.getProperty("weather.geocoder.url", "https://api.map.baidu.com/geocoder/v2/") + "?" + query +
                "&output=json&ak=" + mapKey;
        // the map key is masked in the log
        LogUtils.logInfo("Weather",
                "DataManager getDistributeName. baiduUrl : %s", baiduUrl.replace(mapKey, "***"));
        try {
            // The future is both success and error listener; get blocks until Volley delivers,
            // with no timeout, so it must run off the main thread, as AutoLocationThread does.
            RequestFuture<String> request = RequestFuture.newFuture();
            StringRequest requestJob = new StringRequest(baiduUrl, request, request);
            WeatherApplication.getInstance().getRequestQueue().add(requestJob);
            String result = request.get();

            LogUtils.logInfo("Weather",
                    "DataManager getDistributeName. result : %s", result);

            // getJSONObject throws when "result" or "addressComponent" is missing, and the catches
            // below then return null.
            JSONObject resultJson = new JSONObject(result);

            if (resultJson != null)
                resultJson = resultJson.getJSONObject("result");
            else
                return null;
            if (resultJson == null) {
                LogUtils.logDebug("Weather",
                        "DataManager getDistributeName.result json is null");
                return null;
            }
            addressComponent = resultJson.getJSONObject("addressComponent");
            if (addressComponent == null) {
                LogUtils.logError("Weather", "DataManager getDistributeName." +
                        "conponentJson is null");
                return null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on any failure; callers treat null as no Baidu names.
        return addressComponent;
    }

    /**
     *  looks up a city by name or location key and requests its weather;
     *  without AccuWeather the network time is synced first on a new thread.
     */
    public void updateCityWeather(String query, String lang) {
        // Without AccuWeather a new thread syncs network time first, as in the other update entry
        // points.
        if (CustomizeUtils.isAccuEnabled()) {
            updateCityWeatherInternal(query, lang);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataManager.getInstance().syncNetworkTime();
                    updateCityWeatherInternal(query, lang);
                }
            }).start();
        }
    }

    public void updateCityWeatherInternal(String query, String lang) {
        boolean isFindCityByKey = isCityCode(query);

        // The value named unit is the language string from getLanguage3, passed as
        // requestCityLookup's last argument.
        String unit = CustomizeUtils.getLanguage3(context);

        requestUtil.requestCityLookup(query, lang, isFindCityByKey, unit);
    }

    /*
    * a query of more than three digits is a location key
    * */
    private boolean isCityCode(String query) {
        // Example: "12345" is a key, "123" and "Paris" are names; an empty string fails the length
        // check.
        return TextUtils.isDigitsOnly(query) && query.length() > 3;
    }



    /**
     * delayJobScheduler: when service is running, update setting would refresh the job.
     * Rule:
     *          First job delay would be:
     *                  if : time0 + updateCondition > currentTime
     *                  then: time0 + updateCondition - currentTime;
     *                  else: 0
     *
     * With an update frequency of 0 the job is only cancelled.
     */
    public static synchronized void delayJobScheduler2(Context context, long lastRefreshTime) {
        // Static and synchronized on the class, so its lock is separate from the instance lock
        // used in updateAllWeatherWithAutoLocation2.
        LogUtils.logInfo("Weather",
                "DataManager delayJobScheduler()");
        String updateLevel = CustomizeUtils.getAutoUpdateLevel2(context);
        // Reloads the shared frequency from the setting, which every other path reads when
        // rescheduling.
        UpdateStatus.initialMode = CustomizeUtils.getUpdateFrequencyHours(updateLevel);
        LogUtils.logInfo("Weather",
                "DataManager.delayJobScheduler().sUpdateFrequency : %d", UpdateStatus.initialMode);

        if (UpdateStatus.initialMode != 0) {
            final long currentTime = System.currentTimeMillis();
            long rtcTriggerOffset = 0L;
            final long delayMillis;

            // Example: frequency 2 hours and last refresh 1 hour ago gives a delay of 3,600,000
            // ms; a refresh 5 hours ago gives a negative gap, so delay 0.
            rtcTriggerOffset = lastRefreshTime + UpdateStatus.initialMode * 60 * 60 * 1000L;
            delayMillis = (rtcTriggerOffset - currentTime) > 0 ?
                    (rtcTriggerOffset - currentTime) : 0;

            // update the old timerTask
            cancelJobScheduler2();
            // new timerTask after delayMillis
            invokeJobScheduler(delayMillis);

        } else {
            // cancel the old timerTask
            cancelJobScheduler2();
        }
    }

    /**
     * Takes a delay in milliseconds, not a repeat interval; each run must schedule the next one.
     */
    public static void invokeJobScheduler(long intervalTime) {
        LogUtils.logInfo("Weather", "DataManager invokeJobScheduler.intervalTime : %f", intervalTime / (3600f * 1000));
        // Fetched once and cached in the static field for later calls.
        if (jobScheduler == null) {
            jobScheduler = (JobScheduler) WeatherApplication.getInstance().getContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        Context context = WeatherApplication.getInstance().getContext();
        ComponentName serviceName = new ComponentName(context, UpdateScheduler.class);

        // A fixed job id of 1 makes a new schedule replace any pending job with the same id.
        JobInfo.Builder builder = new JobInfo.Builder(
                1, serviceName);
        // Persisted jobs survive a device reboot.
        builder.setPersisted(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setMinimumLatency(intervalTime);
        // The deadline lets the job run at most one minute after the delay even if the network
        // requirement is not met.
        builder.setOverrideDeadline(intervalTime + 60 * 1000);
        int resultCode = jobScheduler.schedule(builder.build());
        // schedule returns 1 on success and 0 on failure; a failure is only logged and nothing
        // retries.
        if (resultCode <= 0) {
            LogUtils.logDebug("Weather", "DataManager invokeJobScheduler.start the JobScheduler error");
        }
    }

    public static void cancelJobScheduler2() {
        LogUtils.logInfo("Weather", "DataManager cancelJobScheduler()");
        if (jobScheduler != null) {
            // cancelAll removes every job of this app, not only id 1.
            jobScheduler.cancelAll();
        }
    }


    private boolean isBaiduMapEnabled(Context context) {
        return CustomizeUtils.getIsdmBoolean(context, "def_weather_use_baidumap");
    }

    private boolean isProvinceAsLocationName(Context context) {
        return CustomizeUtils.getIsdmBoolean(context, "def_weather_use_province_as_locationname");
    }

    public void updateWeatherForCity(String locationKey, String cityName, String percode) {
        String lang = CustomizeUtils.getLanguage3(context);
        // The current language goes in third place, between the code and the location key.
        requestUtil.requestCurrentWeather(cityName, percode, lang, locationKey);
    }
}
