/*
 * Finds a city for the app by name search, location-key lookup or GPS position, stores it, and
 * loads its weather on a background thread. Each search path ends in saveCity, which saves or
 * refreshes the city and starts a WeatherDataThread. That thread calls requestWeather and then
 * insertWeatherIntoDB2, which saves the data, sends app broadcasts and schedules the next update.
 * The work runs off the caller's thread and returns nothing, so many failures are reported by
 * sending the weather broadcast with a connect_timeout extra. The single instance holds the
 * response parser and URL builder that every request shares.
 */
package com.norroro.weather.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.norroro.weather.R;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.Alerts;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.HoursForecast;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.data.DataManager;
import com.norroro.weather.data.UpdateStatus;
import com.norroro.weather.data.repository.LocalWeatherDataSource;
import com.norroro.weather.data.repository.WeatherRepository;
import com.norroro.weather.internet.ACCUResponseUtil;
import com.norroro.weather.internet.CityFindRequest;
import com.norroro.weather.internet.CurrentWeatherRequest;
import com.norroro.weather.internet.ForecastWeatherRequest;
import com.norroro.weather.internet.ResponseUtil;
import com.norroro.weather.internet.UrlBuilder;
import com.norroro.weather.internet.VolleyResponseListener;
import com.norroro.weather.internet.VolleyUtil;
import com.norroro.weather.notification.WeatherNotification;
import com.bravatro.Utils.SharePreferenceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateHelp {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LocateHelp instance = null;

    /**
     * Parses the city list and single-city JSON that the search requests below receive.
     */
    private ResponseUtil responseUtil = new ACCUResponseUtil();

    /**
     * Builds the search URLs used by sendFindRequest and fetchDefaultCity.
     */
    private UrlBuilder urlBuilder = CustomizeUtils.getUrlBuilder();

    private LocateHelp() {
    }

    /**
     * Creates the instance on the first call and returns the same one on later calls.
     */
    public static LocateHelp getInstance() {
        return (instance != null ? instance
                : (instance = new LocateHelp()));
    }

    /**
     * When isAccuEnabled is false, a new thread first syncs the network time and then sends the
     * search. Otherwise the search is queued directly from the calling thread. Either way the
     * result arrives through the request listeners, not as a return value.
     */
    public void findCity2(final String name) {
        if (CustomizeUtils.isAccuEnabled()) {
            sendFindRequest(name);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // sync time.
                    DataManager.getInstance().syncNetworkTime();

                    sendFindRequest(name);
                }
            }).start();
        }
    }

    /**
     * Builds the language tag sent with every request: the device language plus the lower-cased
     * country, or the country alone, or "en". The tag's language part is kept only if some entry
     * of R.array.language equals the device language. Failing that, the country is used if an
     * entry equals it. Otherwise, and on any exception, "en" is returned.
     */
    private String getLanguage4() {
        String language;
        try {
            Locale local = Locale.getDefault();
            language = local.getLanguage();

            // A SIM country, when present, replaces the locale's country but keeps the device
            // language.
            String simCountryIso2 = TelephonyManagerUtil.getSimCountryIso2(WeatherApplication.getInstance());
            if (!TextUtils.isEmpty(simCountryIso2)) {
                local = new Locale(Locale.getDefault()
                        .getLanguage(), simCountryIso2.toUpperCase());
            }

            String strCountry = local.getCountry();
            strCountry = strCountry.toLowerCase();

            boolean isSupportLanguage = false;
            boolean isSupportCountry = false;

            // With no country the tag stays the bare language, e.g. "ja"; with one it becomes e.g.
            // "ja-jp".
            if (!TextUtils.isEmpty(strCountry)) {
                language = language + "-" + strCountry;
            }

            String[] supportLanguages = WeatherApplication.getInstance().getResources()
                    .getStringArray(R.array.language);

            for (int i = 0; i < supportLanguages.length; i++) {
                // contains is a substring test, and an entry equal to neither the device language
                // nor the country sets no flag even when it matches.
                if (language.contains(supportLanguages[i])) {
                    // "en" ends the loop at once, so any tag containing those letters returns "en"
                    // whatever later entries would match.
                    if ("en".equals(supportLanguages[i])) {
                        language = "en";
                        return language;
                    }

                    if (supportLanguages[i].equals(Locale.getDefault()
                            .getLanguage())) {
                        isSupportLanguage = true;
                    } else if (supportLanguages[i].equals(strCountry)) {
                        isSupportCountry = true;
                    }
                }
            }

            // The language match wins over the country match. With device language zh and SIM
            // country tw, an array holding zh gives "zh-tw", one holding only tw gives "tw", and
            // one holding neither gives "en".
            if (isSupportLanguage) {
                LogUtils.logInfo("Weather", "UpdateService getLanguage().isSupportLanguage is true." +
                        "return Language : %s", language);
                if (language != null) {
                    Log.e("weather_test", "UpdateService getLanguage().isSupportLanguage is true." +
                            "return Language  = " + language);
                }
            } else if (isSupportCountry) {
                LogUtils.logInfo("Weather", "UpdateService getLanguage().isSupportCountry is true." +
                        "return country : %s", strCountry);
                if (strCountry != null) {
                    Log.e("weather_test", "UpdateService getLanguage().isSupportCountry is true." +
                            "return country  = " + strCountry);
                }
                // return country.
                language = strCountry;
            } else {
                language = "en";
            }
        } catch (Exception e) {
            e.printStackTrace();
            language = "en";
        }

        return language;
    }

    /**
     * Searches cities by the URL-encoded name with the language from getLanguage4, and queues a
     * JSON-array request on the shared queue. The method returns as soon as the request is queued;
     * the listeners below handle the outcome.
     */
    public synchronized void sendFindRequest(final String name) {
        LogUtils.logInfo("Weather", "UpdateService sendTokyoFindRequest().");

        String language = getLanguage4();

        String urlString = "";
        try {
            urlString = urlBuilder
                    .findCityByNameUrl(URLEncoder.encode(name, "utf-8"), language, true);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(urlString,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        handleCityList(response);
                    }

                    // Keeps only the first parsed city whose location key contains 226396; if none
                    // does, the result is dropped and no broadcast is sent. A match is saved as
                    // not auto-located, which starts its weather fetch, and is recorded as the
                    // common city.
                    public void handleCityList(JSONArray response) {
                        List<City> list = responseUtil.parseCityListFromArray(response);

                        City city = null;
                        if (list != null && list.size() > 0) {
                            for (City c : list) {
                                if (c.getLocationKey().contains("226396")) {
                                    city = c;
                                    break;
                                }
                            }
                        }

                        if (city != null) {
                            saveCity(city, false);
                            SharePreferenceUtils.getInstance().
                                    saveCommonCity(WeatherApplication.getInstance(), city.getLocationKey());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed search is reported as a connect timeout to receivers in this app's
                // package.
                Intent intent = new Intent(
                        "com.norroro.weather.action.WEATHER_BROADCAST");
                intent.setPackage(WeatherApplication.getAppContext()
                        .getPackageName());
                intent.putExtra("connect_timeout", true);
                WeatherApplication.getInstance().sendAppBroadcast(intent);
            }
        });
        // Caching is off, so each search result comes from the network.
        jsonArrayRequest.setShouldCache(false);
        WeatherApplication.getInstance().getRequestQueue()
                .add(jsonArrayRequest);
    }

    /**
     * There are three cases. An existing city found by GPS is saved again with its auto-locate
     * flag set. Any other existing city only has its update time refreshed, keeping its stored
     * flag. A new city is saved with the given flag. All three then start a weather fetch. If an
     * exception occurs, the fetch is skipped, but the repository is still marked changed.
     */
    public void saveCity(City city, boolean isAutoLocate) {
        try {
            if ((city.exists(WeatherApplication.getInstance()))
                    && (isAutoLocate)) {
                city.setAutoLocate(isAutoLocate);
                city.save(WeatherApplication.getInstance());
            } else if (city.exists(WeatherApplication.getInstance())) {
                city.refreshUpdateTime(WeatherApplication.getInstance());
            } else {
                city.setAutoLocate(isAutoLocate);
                city.save(WeatherApplication.getInstance());
            }
            fetchWeather(city);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WeatherRepository.getInstance(LocalWeatherDataSource.getInstance())
                .setDataChanged(true);
    }


    /**
     * Each call starts its own thread and returns at once; the fetched data is written by that
     * thread.
     */
    public void fetchWeather(City city) {
        WeatherDataThread dataThread = new WeatherDataThread(city);
        dataThread.start();
    }

    /**
     * Makes blocking requests in a fixed order: current, daily, hourly, then alerts. If any of the
     * first three is missing or has no location key, the method returns null at once, so it never
     * returns a partly filled Weather. Alerts are optional. setAlerts and show on the notification
     * run even when alerts is null, and always before the weather is returned.
     */
    private Weather requestWeather(City city, String language)
            throws IOException, JSONException, ParseException {
        Weather weather = new Weather(city);

        Current current = CurrentWeatherRequest.getCurrentWeather(city.getLocationKey(),
                city.getLatitude(), city.getLongitude(), language);

        if (current == null || current.getLocationKey() == null) {
            weather = null;
            return weather;
        } else {
            weather.setCurrent(current);
        }

        DaysForecast mDaysForecast = ForecastWeatherRequest.fetchDaysForecast(city.getLocationKey(),
                city.getLatitude(), city.getLongitude(), language);

        if (mDaysForecast == null || mDaysForecast.getLocationKey() == null) {
            weather = null;
            return weather;
        } else {
            weather.setDaysForecast(mDaysForecast);
        }

        HoursForecast mHoursForecast = ForecastWeatherRequest.fetchHoursForecast(city.getLocationKey(),
                city.getLatitude(), city.getLongitude(), language);


        if (mHoursForecast == null || mHoursForecast.getLocationKey() == null) {
            weather = null;
            return weather;
        } else {
            weather.setHoursForecast(mHoursForecast);
        }

        Alerts alerts = ForecastWeatherRequest.fetchWeatherAlerts(city.getLocationKey(), language);
        if (alerts != null)
            alerts.setLocationKey2(city.getCityName());

        WeatherNotification.getInstance().setAlerts(alerts);
        WeatherNotification.getInstance().show();

        return weather;
    }


    /**
     * Calls deleteAll on a Weather built for the city, then sends the DELETE_CITY broadcast
     * limited to this app's package.
     */
    public void deleteCity(City city) {
        Weather weather = new Weather(city);
        weather.deleteAll(WeatherApplication.getInstance());
        Intent intent = new Intent(
                "com.norroro.weather.DELETE_CITY");
        intent.setPackage(WeatherApplication.getAppContext()
                .getPackageName());
        WeatherApplication.getInstance().sendAppBroadcast(intent);
    }

    /**
     * Saves fetched weather, then picks the broadcast to send and whether to schedule the next
     * update. A failed save, or a city list that can't be loaded or is empty, ends with a
     * connect_timeout broadcast. The first stored city drives the rest: the first-use setup, the
     * schedule, and the cached temperature and icon.
     */
    private void insertWeatherIntoDB2(Weather weather, boolean isManual) {

        String locationKey = weather.getCity().getLocationKey();
        if (!weather.saveAll(WeatherApplication.getInstance())) {
            LogUtils.logError("Weather", "UpdateService insertWeatherIntoDB().occurred an error " +
                    "when save weather ");

            Intent intent = new Intent(
                    "com.norroro.weather.action.WEATHER_BROADCAST");
            intent.setPackage(WeatherApplication.getAppContext()
                    .getPackageName());
            intent.putExtra("connect_timeout", true);
            WeatherApplication.getInstance().sendAppBroadcast(intent);

            return;
        }

        WeatherSet citylist = new WeatherSet();
        if (!citylist.loadFromDatabase(WeatherApplication.getInstance())
                || citylist.isEmpty()) {
            LogUtils.logError("Weather", "UpdateService insertWeatherIntoDB().citylist is null");
            Intent intent = new Intent(
                    "com.norroro.weather.action.WEATHER_BROADCAST");
            intent.setPackage(WeatherApplication.getAppContext()
                    .getPackageName());
            intent.putExtra("connect_timeout", true);
            WeatherApplication.getInstance().sendAppBroadcast(intent);

            return;
        }

        // Index 0 of the loaded list counts as the first city; its key is compared with the saved
        // weather's key below.
        City city = citylist.getCity(0);

        if(city == null){
            LogUtils.logError("Weather", "UpdateService insertWeatherIntoDB().first city is null");
            return;
        }

        String firstCityLocationKey = city.getLocationKey();

        SharedPreferences sp = WeatherApplication.getInstance().getSharedPreferences(
                "isFirstUse", 0);

        // Defaults to true when the flag was never written, so the first save goes through the
        // first-use branch.
        boolean isFirstUse = sp.getBoolean("isFirstUse", true);

        //def_weather_forceSetTokyoAsDefaultCity_on
        boolean isTokyoDefault = isForceTokyoDefault();
        // On first use with the forced-default setting on, a list holding one auto-located city
        // whose key is not 226396 starts a search for the tokyo_name string instead of
        // broadcasting, and the flag stays set. When that search keeps a city, its save comes back
        // here with two cities in the list, which clears the flag and sends the broadcast.
        if (isFirstUse) {
            if (isTokyoDefault) {
                if (citylist.getCount() == 1
                        && city.isAutoLocate() && !"226396".equals(firstCityLocationKey)) {

                    //get the default city that we want to add.
                    findCity2(WeatherApplication.getInstance().getString(R.string.tokyo_name));
                } else {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isFirstUse", false);
                    // commit writes the flag to storage before the broadcast goes out.
                    editor.commit();
                    sendWeatherBroadcast(locationKey, isManual, citylist.getCount());
                }
            } else {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isFirstUse", false);
                editor.commit();
                sendWeatherBroadcast(locationKey, isManual, citylist.getCount());
            }
        } else {
            sendWeatherBroadcast(locationKey, isManual, citylist.getCount());
        }

        long curTime = System.currentTimeMillis();
        long lastUpdateTime = SharePreferenceUtils.getInstance().getCityLong(WeatherApplication.getInstance(),
                "key_last_record_time", -1L);

        // -1 means no record time is stored yet; the single-city case below overwrites it on each
        // update of that city.
        if (lastUpdateTime == -1) {
            SharePreferenceUtils.getInstance().putCityLong(WeatherApplication.getInstance(),
                    "key_last_record_time", curTime);
        }

        // The interval in hours comes from the auto-update level and is stored in the shared
        // UpdateStatus.initialMode. For example, 3 hours schedules the job 3 × 3,600,000 =
        // 10,800,000 ms ahead.
        UpdateStatus.initialMode = CustomizeUtils.getUpdateFrequencyHours(CustomizeUtils.getAutoUpdateLevel2(WeatherApplication.getInstance()));
        // Only an update for the first city reschedules and caches. With one city, the record time
        // is reset and the job is scheduled. With several cities, the job is scheduled only when
        // the first city is auto-located.
        if (firstCityLocationKey != null && firstCityLocationKey.equals(locationKey)) {
            if (citylist.getCount() == 1) {

                SharePreferenceUtils.getInstance().putCityLong(WeatherApplication.getInstance(),
                        "key_last_record_time", curTime);
                DataManager.invokeJobScheduler(UpdateStatus.initialMode * 3600000L);
            } else {
                if (city.isAutoLocate()) {
                    DataManager.invokeJobScheduler(UpdateStatus.initialMode * 3600000L);
                }
            }

            // The cached temperature is passed through CommonUtils.toFahrenheit and stored with
            // the weather icon under the location key.
            SharePreferenceUtils.getInstance().saveWeatherInfo(WeatherApplication.getInstance(),
                    locationKey,
                    CommonUtils.toFahrenheit(weather.getCurrent().getTemperature()),
                    weather.getCurrent().getWeatherIcon());


            // Sent only for the first city, carrying its location key.
            Intent intent = new Intent("com.norroro.weather.MIE_SYNC");
            intent.putExtra("locationKey", locationKey);
            WeatherApplication.getInstance().sendAppBroadcast(intent);
        }
    }

    private boolean isForceTokyoDefault() {
        return CustomizeUtils.getIsdmBoolean(WeatherApplication.getInstance(), "def_weather_forceSetTokyoAsDefaultCity_on");
    }

    /**
     * The success broadcast carries weather=true, the manual flag, the number of stored cities and
     * the updated city's key.
     */
    private void sendWeatherBroadcast(String locationKey, boolean isManual, int count) {

        Intent intent = new Intent(
                "com.norroro.weather.action.WEATHER_BROADCAST");
        intent.putExtra("weather", true);
        intent.putExtra("manu", isManual);
        intent.putExtra("city_count", count);
        intent.putExtra("location_key", locationKey);
        WeatherApplication.getInstance().sendAppBroadcast(intent);
    }

    /**
     * Same threading as findCity2; name is passed on and used as a location key by
     * fetchDefaultCity.
     */
    public void getDefaultCityAsync(final String name) {
        if (CustomizeUtils.isAccuEnabled()) {
            fetchDefaultCity(name);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // sync time.
                    DataManager.getInstance().syncNetworkTime();

                    fetchDefaultCity(name);
                }
            }).start();
        }
    }

    /**
     * Looks up one city by location key. A parsed city is saved as not auto-located, which starts
     * its weather fetch. A null body or a city that can't be parsed is dropped without a
     * broadcast. A network error sends the connect_timeout broadcast.
     */
    public synchronized void fetchDefaultCity(String name) {
        LogUtils.logInfo("Weather", "UpdateService getDefaultCity().");

        String language = getLanguage4();

        String url = urlBuilder.findCityByLocationKeyUrl(name, language, true);


        VolleyUtil.requestJsonObject(url, new VolleyResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    City city = responseUtil.parseCity(jsonObject);
                    if (city != null)
                        saveCity(city, false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                Intent intent = new Intent(
                        "com.norroro.weather.action.WEATHER_BROADCAST");
                intent.setPackage(WeatherApplication.getAppContext()
                        .getPackageName());

                intent.putExtra("connect_timeout", true);

                WeatherApplication.getInstance().sendAppBroadcast(intent);
            }
        });
    }

    /**
     * The coordinates are written to the thread's fields before start, and writes made before
     * Thread.start are visible to the started thread.
     */
    public void locateByGps(double latitude, double longitude) {
        CityFindGPSThread gpsThread = new CityFindGPSThread();
        gpsThread.latitude = latitude;
        gpsThread.longitude = longitude;
        gpsThread.start();
    }

    /**
     * Resolves the coordinates to a city off the calling thread, then saves it as auto-located and
     * records it as the common city. A null city or any exception sends the connect_timeout
     * broadcast.
     */
    private class CityFindGPSThread extends Thread {
        public double latitude = 0.0;
        public double longitude = 0.0;

        @Override
        public void run() {
            try {
                City city = findCityByLocation(this.latitude, this.longitude);
                if (city == null) {
                    Intent intent = new Intent(
                            "com.norroro.weather.action.WEATHER_BROADCAST");
                    intent.setPackage(WeatherApplication.getAppContext()
                            .getPackageName());
                    intent.putExtra("connect_timeout", true);

                    WeatherApplication.getInstance().sendAppBroadcast(intent);
                } else {
                    saveCity(city, true);
                    SharePreferenceUtils.getInstance().
                            saveCommonCity(WeatherApplication.getInstance(), city.getLocationKey());
                }
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("Weather", e, "An Exception occurred when CityFindGPSThread run.");
                Intent intent = new Intent(
                        "com.norroro.weather.action.WEATHER_BROADCAST");
                intent.setPackage(WeatherApplication.getAppContext()
                        .getPackageName());
                intent.putExtra("connect_timeout", true);
                WeatherApplication.getInstance().sendAppBroadcast(intent);
                e.printStackTrace();
            }
        }
    }


    /**
     * Makes blocking network calls and takes the first result of a geo-location search. A nameless
     * result takes its display name. If it has no display name either, a second search is made
     * with the last argument false. A district name then overrides the city name, and the province
     * setting can override it again. Any exception gives null.
     */
    private City findCityByLocation(double latitude,
                                    double longitude) {
        City city = null;

        String language = getLanguage4();
        boolean isAddDefaultCity = SharePreferenceUtils.getInstance()
                .getDataBoolean(WeatherApplication.getInstance(),
                        "is_add_default_city", true);
        try {
            String distributeName = null;
            String province = null;
            // The district and province lookup runs only with the map setting on or when
            // getLanguage4 gave "zh-tw".
            if (isUseBaiduMap() || "zh-tw".equals(language)) {
                JSONObject addressComponent = getDistributeName2(latitude, longitude);
                if (addressComponent != null) {
                    distributeName = addressComponent.getString("district");
                    province = addressComponent.getString("province");
                }

                LogUtils.logInfo("Weather", "UpdateService findCity().distributeName : %s, province : %s",
                        distributeName, province);
            }

            // For example, 35.6 and 139.7 give the query "35.6,139.7".
            String location = latitude + "," + longitude;
            List<City> citylist = CityFindRequest.findCityByGeoLocation(location, language, true);

            if (citylist == null || citylist.size() == 0) {
                return null;
            } else {
                city = citylist.get(0);

                if (TextUtils.isEmpty(city.getCityName())) {
                    if (TextUtils.isEmpty(city.getDisplayName())) {
                        // A null list from the second search returns null. An empty list keeps the
                        // nameless first city.
                        citylist = CityFindRequest.findCityByGeoLocation(location, language, false);
                        if (citylist == null)
                            return null;
                        if (citylist.size() != 0)
                            city = citylist.get(0);
                    } else {
                        city.setCityName(city.getDisplayName());
                    }
                }

                // Order matters: a non-blank district replaces the name first. With the province
                // setting on, the province, or the city's state when the province is blank, then
                // replaces it again.
                if (city != null && distributeName != null && !"".equals(distributeName.trim()))
                    city.setCityName(distributeName);
                if (city != null && isUseProvinceAsName()) {
                    if (province != null && !"".equals(province.trim()))
                        city.setCityName(province);
                    else
                        city.setCityName(city.getState());
                }
            }

            // The default-city flag is cleared once a city is found, and stays set when the search
            // gave nothing or failed.
            if (city != null && isAddDefaultCity)
                SharePreferenceUtils.getInstance()
                        .putDataBoolean(WeatherApplication.getInstance(),
                                "is_add_default_city", false);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("Weather", e, "An Exception occurred when findCity.");
            city = null;
        }

        return city;
    }

    private boolean isUseBaiduMap() {
        return CustomizeUtils.getIsdmBoolean(WeatherApplication.getInstance(), "def_weather_use_baidumap");
    }

    private boolean isUseProvinceAsName() {
        return CustomizeUtils.getIsdmBoolean(WeatherApplication.getInstance(), "def_weather_use_province_as_locationname");
    }

    /**
     * Sends a reverse-geocoding request and blocks on a RequestFuture until it answers. Returns
     * the addressComponent object of the result. On an interrupt, a request error or a parse
     * failure, the exception is caught and the method returns null.
     */
    private JSONObject getDistributeName2(double latitude, double longitude) {

        JSONObject conponentJson = null;

        // The query reads location=35.6,139.7&output=json followed by the access-key parameter.
        String geo_str = "location=" + latitude + "," + longitude;

        // The geocoder is a setting: the system property "weather.geocoder.url".
        String baiduMapPath = System.getProperty("weather.geocoder.url", "http://api.map.baidu.com/geocoder/v2/") + "?";

        String output = "output=json";

        String baiduMapKey = "ak=YOUR_BAIDU_MAP_AK";

        String baiduUrl = baiduMapPath + geo_str + "&" + output + "&" + baiduMapKey;

        // the access key is left out of the log
        LogUtils.logInfo("Weather", "UpdateService getDistributeName().baiduUrl : %s",
                baiduMapPath + geo_str + "&" + output);

        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            StringRequest request = new StringRequest(baiduUrl, future, future);
            WeatherApplication.getInstance().getRequestQueue().add(request);
            // get blocks this thread until the response or error arrives. A request error surfaces
            // as ExecutionException and leaves the result null.
            String result = future.get();

            LogUtils.logInfo("Weather", "UpdateService getDistributeName().result : %s",
                    result);

            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject != null) {
                JSONObject resultJson = jsonObject.getJSONObject("result");
                if (resultJson == null) {
                    LogUtils.logError("Weather", "UpdateService getDistributeName().result json is null");
                    return conponentJson;
                }

                // The caller reads the district and province fields from this object.
                conponentJson = resultJson.getJSONObject("addressComponent");

                if (conponentJson == null) {
                    LogUtils.logError("Weather", "UpdateService getDistributeName().conponentJson is null");
                    return conponentJson;
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return conponentJson;
    }

    /**
     * Fetches one city's weather in the background and stores it. A null result deletes the city's
     * stored weather and sends the connect_timeout broadcast. Any exception sends that broadcast
     * without deleting. A complete result is saved as a manual update.
     */
    private class WeatherDataThread extends Thread {

        private City city = null;

        public WeatherDataThread(City city) {
            this.city = city;
        }

        @Override
        public void run() {
            try {
                String language = getLanguage4();

                // Syncs the network time first only when isAccuEnabled is false, the same rule
                // findCity2 and getDefaultCityAsync follow.
                if (!CustomizeUtils.isAccuEnabled()) {
                    // sync time.
                    DataManager.getInstance().syncNetworkTime();
                }
                Weather weather = requestWeather(this.city, language);

                if (weather == null) {
                    LogUtils.logError("Weather", "UpdateService WeatherDataThread run()." +
                            " weather is null");

                    deleteCity(city);

                    Intent intent = new Intent(
                            "com.norroro.weather.action.WEATHER_BROADCAST");
                    intent.setPackage(WeatherApplication.getAppContext()
                            .getPackageName());

                    intent.putExtra("connect_timeout", true);

                    WeatherApplication.getInstance().sendAppBroadcast(intent);
                } else {
                    insertWeatherIntoDB2(weather, true);
                }
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("Weather", e, "UpdateService WeatherDataThread occurred an Exception.");

                Intent intent = new Intent(
                        "com.norroro.weather.action.WEATHER_BROADCAST");
                intent.setPackage(WeatherApplication.getAppContext()
                        .getPackageName());

                intent.putExtra("connect_timeout", true);

                WeatherApplication.getInstance().sendAppBroadcast(intent);
            }
        }
    }
}
