/*
 * Sends weather requests through VolleyUtil for one city's current conditions, daily and hourly
 * forecasts, alerts and city details, and runs city searches by name or postal code. Each reply is
 * parsed by an ACCUResponseUtil into an entity and handed to processSuccessResponse, which saves
 * it on SingleThreadPool and then raises the matching UpdateStatus counter. Error callbacks raise
 * the same counter right away. In both cases UpdateStatus.notifyUpdateIfReady runs once that
 * counter reaches requestId, or at once when updateMode is 0 for the weather counters. Network
 * failures also send WEATHER_BROADCAST with connect_timeout or connect_faild. City search results
 * are stored in DataManager.cities and announced through a city broadcast.
 */
package com.norroro.weather.internet;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.Alerts;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.Entity;
import com.norroro.weather.bean.HoursForecast;
import com.norroro.weather.data.DataManager;
import com.norroro.weather.data.UpdateStatus;
import com.norroro.weather.notification.WeatherNotification;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.LogUtils;
import com.norroro.weathercommon.thread.SingleThreadPool;
import com.bravatro.Utils.SharePreferenceUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RequestUtil implementation whose instances share a single parser and URL builder, while the
 * request progress lives in the static UpdateStatus fields, so every instance counts toward the
 * same totals.
 */
public class ACCURequestUtil implements RequestUtil {
    /**
     * Type codes passed to processSuccessResponse to choose which UpdateStatus counter to raise.
     * They are final fields with literal values, so they are constant variables and can serve as
     * case labels in its switch.
     */
    private final int cityType = 0;
    private final int currentType = 1;
    private final int daysType = 2;
    private final int hoursType = 3;
    String tag = "ACCURequestUtil";
    /**
     * Application context taken in the constructor; it is used to save entities, read preferences
     * and restrict broadcasts to this app's package.
     */
    Context context;
    private UrlBuilder urlBuilder;
    /**
     * Package-visible so the nested CurrentWeatherObserver can reach the parser through its
     * requestUtil field.
     */
    ResponseUtil responseUtil;


    /**
     * Reads the application context from WeatherApplication, so the application instance must
     * exist before this is constructed.
     */
    public ACCURequestUtil() {
        context = WeatherApplication.getInstance().getAppContext();
        urlBuilder = CustomizeUtils.getUrlBuilder();
        responseUtil = new ACCUResponseUtil();

    }

    @Override
    public void onCurrentWeather(final int requestId, final City city, final String language) {
        // A null city returns before any counter is raised, so this call never adds to
        // currentUpdateNum and cannot by itself trigger notifyUpdateIfReady.
        if (city == null) {
            LogUtils.logError("Weather", "requestCurrentWeather error. city is null,return.");
            return;
        }

        // Json Array Request
        VolleyUtil.requestJsonArray(urlBuilder.currentWeatherUrl2(city.getLocationKey(), city.getLatitude(), city.getLongitude(), language), new VolleyResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                // If parsing throws, the exception is logged and the response is still counted,
                // with nothing saved.
                try {
                    LogUtils.logInfo("Weather", "current weather onResponse ");
                    // The location key ties the parsed Current to the city it is saved for.
                    Current entity = responseUtil.parseCurrent(city.getLocationKey(), jsonArray);
                    processSuccessResponse(entity, requestId, language, currentType);
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("Weather", e, "An exception occurred when get json array data and success response.");
                    // Counting the reply with a null entity keeps currentUpdateNum advancing, so a
                    // bad response still lets the update finish instead of stalling the count
                    // below requestId.
                    processSuccessResponse(null, requestId, language, currentType);
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                LogUtils.logError("Weather", "ACCURequestUtil.updateCurrnetWeather.onErrorResponse().");
                // Any failed fetch sets cityChanged, so the rest of the app sees the city's data
                // as affected even though nothing was saved.
                UpdateStatus.cityChanged = true;
                UpdateStatus.incrementCurrentNum();
                LogUtils.logInfo("Weather", "ACCURequestUtil.requestCurrentWeather.onErrorResponse(), updateCurrnetNum : %d", UpdateStatus.currentUpdateNum);

                // With updateMode 0 every reply notifies. Otherwise only the reply that lifts the
                // counter to requestId or beyond does: with requestId 3 and the counter at 2, this
                // error lifts it to 3 and notify runs, while at 1 it would only reach 2 and skip.
                if ((UpdateStatus.updateMode == 0)
                        || (UpdateStatus.currentUpdateNum >= requestId)) {
                    UpdateStatus.notifyUpdateIfReady(context, requestId, language);
                }
                // VolleyError is a Throwable, so toString starts with the class name; a
                // TimeoutError is therefore recognised by the name appearing in this string.
                String err = volleyError.toString();
                LogUtils.logError("Weather", "requestCurrentWeather has an error response.error : %s", err);
                Intent intent = new Intent(
                        "com.norroro.weather.action.WEATHER_BROADCAST");
                // Setting the package keeps the broadcast inside this app.
                intent.setPackage(context.getPackageName());
                // Timeouts and all other failures are told apart by the extra's key, not by its
                // value, which is always true.
                if (err != null && err.contains("TimeoutError")) {
                    intent.putExtra(
                            "connect_timeout", true);
                } else {
                    intent.putExtra(
                            "connect_faild", true);
                }
                WeatherApplication.getInstance().sendAppBroadcast(intent);
            }
        });
    }

    @Override
    public void onDaysForecast(int requestId, City city, String language) {
        if (city == null) {
            LogUtils.logError("Weather", "ACCURequestUtil requestDaysForecastWeather error. city is null");
            return;
        }
        VolleyUtil.requestJsonObject(urlBuilder.forecastDailyWeatherUrl2(city.getLocationKey(), city.getLatitude(), city.getLongitude(), language), new VolleyResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Logs the whole response body before parsing, so a parse failure can be
                    // matched to the payload that caused it.
                    LogUtils.logInfo("Weather", "ACCURequestUtil daysForecast weather onResponse : %s", jsonObject.toString());
                    DaysForecast entity = responseUtil.parseDaysForecast(city.getLocationKey(), jsonObject);
                    processSuccessResponse(entity, requestId, language, daysType);
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("Weather", e, "An Exception occurred when requestDaysForecastWeather and success response.");
                    processSuccessResponse(null, requestId, language, daysType);
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                LogUtils.logError("Weather", "ACCURequestUtil requestDaysForecastWeather onErrorResponse().");
                UpdateStatus.cityChanged = true;
                // Daily forecasts have their own counter, dayUpdateNum, checked against requestId
                // in the same way as the current-weather counter.
                UpdateStatus.incrementDayNum();
                LogUtils.logInfo("Weather", "ACCURequestUtil requestDaysForecastWeather get json array data and error response, updateDaysNum : %d", UpdateStatus.dayUpdateNum);
                if ((UpdateStatus.updateMode == 0)
                        || (UpdateStatus.dayUpdateNum >= requestId)) {
                    UpdateStatus.notifyUpdateIfReady(context, requestId,language);
                }

                String err = volleyError.toString();
                LogUtils.logError("Weather", "ACCURequestUtil requestDaysForecastWeather has an error on errorReponse ,error : %s", err);
                Intent intent = new Intent(
                        "com.norroro.weather.action.WEATHER_BROADCAST");
                intent.setPackage(context.getPackageName());
                if (err != null
                        && err.contains("TimeoutError")) {
                    intent.putExtra(
                            "connect_timeout", true);
                } else {
                    intent.putExtra(
                            "connect_faild", true);
                }
                WeatherApplication.getInstance().sendAppBroadcast(intent);

            }
        });

    }

    @Override
    public void onHoursForecast(int requestId, City city, String language) {
        if (city == null) {
            LogUtils.logError("Weather", "ACCURequestUtil requestHoursForecastWeather error. city is null,return.");
            return;
        }
        // Hourly replies, on success or on error, advance totalUpdateNum rather than a counter of
        // their own.
        VolleyUtil.requestJsonArray(urlBuilder.forecastHourlyWeatherUrl(city.getLocationKey(), city.getLatitude(), city.getLongitude(), language), new VolleyResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                try {
                    HoursForecast entity = responseUtil.parseHoursForecast(city.getLocationKey(), jsonArray);
                    processSuccessResponse(entity, requestId, language, hoursType);
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("Weather", e, "An Exception occurred when requestHoursForecastWeather and success response.");
                    processSuccessResponse(null, requestId, language, hoursType);
                }
                LogUtils.logInfo("Weather", "ACCURequestUtil requestHoursForecastWeather on successResponsejsonArray : %s", jsonArray.toString());
            }

            @Override
            public void onError(VolleyError volleyError) {
                UpdateStatus.cityChanged = true;
                // Raises the same totalUpdateNum that the hoursType branch of
                // processSuccessResponse raises on success.
                UpdateStatus.incrementTotalNum();
                LogUtils.logInfo("Weather", "ACCURequestUtil requestHoursForecastWeather on errorReponse, updateDaysNum : %d", UpdateStatus.totalUpdateNum);
                if ((UpdateStatus.updateMode == 0)
                        || (UpdateStatus.totalUpdateNum >= requestId)) {
                    UpdateStatus.notifyUpdateIfReady(context, requestId, language);
                }

                String err = volleyError.toString();

                LogUtils.logError("Weather", "ACCURequestUtil requestHoursForecastWeather has an error on errorReponse. error : %s", err);
                Intent intent = new Intent(
                        "com.norroro.weather.action.WEATHER_BROADCAST");
                intent.setPackage(context.getPackageName());
                if (err != null
                        && err.contains("TimeoutError")) {
                    intent.putExtra(
                            "connect_timeout", true);
                } else {
                    intent.putExtra(
                            "connect_faild", true);
                }
                WeatherApplication.getInstance().sendAppBroadcast(intent);
            }
        });
    }

    @Override
    public void onAlerts(int requestId, City city, String language) {
        // Alerts are fetched only when the setting_notification preference is on; when the
        // preference was never written, the product default def_noti_alert decides.
        boolean isNotiAlerts = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("setting_notification", CustomizeUtils.getIsdmBoolean(context, "def_noti_alert"));
        if (!isNotiAlerts) {
            // do the request while the notification is open
            return;
        }
        // Alerts never touch the UpdateStatus counters, so returning here, or skipping the request
        // above, does not hold back any update.
        if (city == null) {
            LogUtils.logError("Weather", "ACCURequestUtil requestAltersWeather error. city is null,return.");
            return;
        }
        VolleyUtil.requestJsonArray(urlBuilder.findAlertByLocationKeyUrl(city.getLocationKey(), language, true), new VolleyResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                try {
                    Alerts entity = responseUtil.parseAlerts(city.getLocationKey(), jsonArray);
                    WeatherNotification weatherNotification = WeatherNotification.getInstance();
                    // A non-null result is labelled with the city name through setLocationKey2 and
                    // shown as a notification.
                    if (entity != null) {
                        entity.setLocationKey2(city.getCityName());
                        weatherNotification.setAlerts(entity);
                        weatherNotification.show();
                    } else {
                        // With no alert, the stored alert value for this city is reset to -1 and
                        // any shown alert notification for the city is withdrawn.
                        SharePreferenceUtils.getInstance().putCityLong(
                                context,
                                CommonUtils.alertKey(city.getLocationKey()),-1L);
                        weatherNotification.cancelNotification(city.getLocationKey());
                    }
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("Weather", e, "An Exception occurred when requestAltersWeather and success response.");
                }
                LogUtils.logInfo("Weather", "ACCURequestUtil requestAltersWeather on successResponsejsonArray : %s", jsonArray.toString());
            }

            @Override
            public void onError(VolleyError volleyError) {
                String err = volleyError.toString();
                LogUtils.logError("Weather", "ACCURequestUtil requestAltersWeather has an error on errorReponse. error : %s", err);

            }
        });

    }

    @Override
    public void onCityResult(int requestId, City city,String language) {
        // City details are requested only in multi-city mode; otherwise nothing is sent and
        // cityUpdateNum is not raised for this call.
        if (UpdateStatus.multiCity) {
            if (city == null) {
                LogUtils.logError("Weather", "ACCURequestUtil requestCityName error. city is null,return.");
                return;
            }
            VolleyUtil.requestJsonObject(urlBuilder.findCityByLocationKeyUrl(city.getLocationKey(), language, true), new VolleyResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        LogUtils.logInfo("Weather", "ACCURequestUtil requestCityName().weather city name onResponse : %s", jsonObject.toString());
                        // fillCity writes into the given City object itself, and that same object
                        // is then saved as the entity.
                        responseUtil.fillCity(city, jsonObject);
                        // If the reply left the name empty, the display name is used so the saved
                        // city still has a name.
                        if (TextUtils.isEmpty(city.getCityName())) {
                            city.setCityName(city.getDisplayName());
                        }
                        // The literal 0 equals cityType, so this goes to the city branch of
                        // processSuccessResponse.
                        processSuccessResponse(city, requestId, language, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        processSuccessResponse(null, requestId, language, cityType);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    UpdateStatus.cityChanged = true;
                    UpdateStatus.incrementCityNum();
                    // pendingRefresh is set only when a city-details request fails; the weather
                    // error paths leave it alone.
                    UpdateStatus.pendingRefresh = true;
                    LogUtils.logInfo("Weather", "ACCURequestUtil requestCityName on errorReponse, updateCityNum : %d", UpdateStatus.cityUpdateNum);
                    // Unlike the weather counters, the city counter ignores updateMode and
                    // notifies only once it reaches requestId.
                    if (UpdateStatus.cityUpdateNum >= requestId) {
                        UpdateStatus.notifyUpdateIfReady(context, requestId, language);
                    }
                    String err = volleyError.toString();
                    LogUtils.logError("Weather", "ACCURequestUtil requestCityName has an error on errorReponse. error : %s", err);
                    Intent intent = new Intent(
                            "com.norroro.weather.action.WEATHER_BROADCAST");
                    intent.setPackage(context.getPackageName());
                    if (err != null && err.contains("TimeoutError")) {
                        intent.putExtra(
                                "connect_timeout", true);
                    } else {
                        intent.putExtra(
                                "connect_faild", true);
                    }
                    WeatherApplication.getInstance().sendAppBroadcast(intent);
                }
            });
        }
    }

    @Override
    public void requestCityLookup(String inputCity, final String reqId, final boolean checkPostalCode, String language) {
        String name = null;
        // UTF-8 is a charset every Java platform must support, so the encoding exception is not
        // raised in practice; if it were, name would stay null.
        try {
            // checkPostalCode chooses the lookup URL: findCityUrl when the input is a postal code,
            // findCityByNameUrl when it is a city name.
            name = checkPostalCode ? urlBuilder.findCityUrl(URLEncoder.encode(inputCity, "utf-8"), language, true) : urlBuilder.findCityByNameUrl(URLEncoder.encode(inputCity, "utf-8"), language, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String cityName = inputCity;

        VolleyUtil.requestJsonArray(name, new VolleyResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                List cities = null;
                try {
                    cities = responseUtil.parseCityListFromArray(jsonArray);
                    // For a postal-code search the first result must have exactly the input as its
                    // PrimaryPostalCode. With input 10001 and a first result of 10002, every
                    // result is dropped and the no-city broadcast follows.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject j = jsonArray.getJSONObject(0);
                        if (checkPostalCode && !cityName.equals(j.optString("PrimaryPostalCode"))) {
                            cities.clear();
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.logErrorWithThrowable("Weather", e, "An JSONException occurred when sendCityFindRequest.");
                }
                // A null list, from the parser or from a JSONException thrown before it was
                // assigned, is reported as a connection timeout rather than as "no city found".
                if (cities == null) {
                    Intent intent = new Intent(
                            "com.norroro.weather.action.WEATHER_BROADCAST");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(
                            "connect_timeout", true);
                    WeatherApplication.getInstance().sendAppBroadcast(intent);
                } else if (cities.size() == 0) {
                    Intent intent = new Intent(
                            "android.intent.action.CITY_BROADCAST");
                    intent.putExtra("city", false);
                    WeatherApplication.getInstance().sendAppBroadcast(intent);
                } else {
                    // The results are handed over through the shared DataManager.cities field,
                    // which must be set before the broadcast so receivers find the list in place
                    // when they handle city=true.
                    DataManager.getInstance().cities = cities;
                    Intent intent = new Intent(
                            "android.intent.action.CITY_BROADCAST");
                    intent.putExtra("city", true);
                    intent.putExtra("reqId", reqId);
                    WeatherApplication.getInstance().sendAppBroadcast(intent);
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                Intent intent = new Intent(
                        "com.norroro.weather.action.WEATHER_BROADCAST");
                intent.setPackage(context.getPackageName());
                intent.putExtra(
                        "connect_timeout", true);
                WeatherApplication.getInstance().sendAppBroadcast(intent);

            }
        });
    }

    @Override
    public void requestCurrentWeather(String cityName, final String reqId, String language, final String locationKey) {
        String name = null;
        try {
            name = urlBuilder.findCityByNameUrl(URLEncoder.encode(cityName, "utf-8"), language, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        VolleyUtil.requestJsonArray(name, new VolleyResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                ArrayList<City> cities = new ArrayList<City>();
                // A null parse result leaves the list empty, which leads to the city=false
                // broadcast below.
                List parsed = responseUtil.parseCityListFromArray(response);
                if (parsed != null) {
                    int size = parsed.size();
                    for (int i = 0; i < size; i++) {
                        City city = (City) parsed.get(i);
                        // A null locationKey matches nothing, so such a call always ends with city
                        // set to false.
                        if (city != null && locationKey != null && locationKey.equals(city.getLocationKey())) {
                            cities.add(city);
                            break;
                        }
                    }
                }
                if (cities == null) {
                    Intent intent = new Intent(
                            "com.norroro.weather.action.WEATHER_BROADCAST");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(
                            "connect_timeout", true);
                    WeatherApplication.getInstance().sendBroadcast(intent);
                } else if (cities.size() == 0) {
                    Intent intent = new Intent(
                            "android.intent.action.CITY_BROADCAST_HISTORY");
                    intent.putExtra("city", false);
                    WeatherApplication.getInstance().sendBroadcast(intent);
                } else {
                    DataManager.getInstance().cities = cities;
                    Intent intent = new Intent(
                            "android.intent.action.CITY_BROADCAST_HISTORY");
                    intent.putExtra("city", true);
                    intent.putExtra("reqId", reqId);
                    WeatherApplication.getInstance().sendBroadcast(intent);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Intent intent = new Intent(
                        "com.norroro.weather.action.WEATHER_BROADCAST");
                intent.setPackage(context.getPackageName());
                intent.putExtra(
                        "connect_timeout", true);
                WeatherApplication.getInstance().sendBroadcast(intent);
            }
        });
    }


    /**
     * The synchronized lock covers only handing the work to SingleThreadPool. Saving and counting
     * run later on that pool's thread, so they happen after this method returns.
     */
    synchronized void processSuccessResponse(final Entity entity, final int requestId, final String language, final int type) {
        try {
            SingleThreadPool.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The entity is saved before the counter is raised, so by the time
                        // notifyUpdateIfReady runs the data for this reply is already stored. A
                        // null entity from a failed parse is not saved but is still counted.
                        if (entity != null) {
                            entity.save(context);
                        }

                        // A type matching none of the four codes is saved but raises no counter
                        // and sends no notification.
                        switch (type) {
                            case cityType:
                                UpdateStatus.incrementCityNum();
                                LogUtils.logInfo("Weather", "ACCURequestUtil requestCityName on successResponse, updateCityNum : %d", UpdateStatus.cityUpdateNum);
                                // Matches the city error path: updateMode does not apply to the
                                // city counter.
                                if (UpdateStatus.cityUpdateNum >= requestId) {
                                    UpdateStatus.notifyUpdateIfReady(
                                            context, requestId, language);
                                }
                                break;
                            case currentType:
                                UpdateStatus.incrementCurrentNum();
                                LogUtils.logInfo("Weather", "get json array data and success response, updateCurrnetNum : %d", UpdateStatus.currentUpdateNum);

                                // Same rule as the error path: updateMode 0 notifies on every
                                // reply, otherwise only once the counter reaches requestId.
                                if ((UpdateStatus.updateMode == 0)
                                        || (UpdateStatus.currentUpdateNum >= requestId)) {
                                    UpdateStatus.notifyUpdateIfReady(context, requestId, language);
                                }

                                break;
                            case daysType:
                                UpdateStatus.incrementDayNum();
                                LogUtils.logInfo("Weather", "requestDaysForecastWeather get json array data and success response, updateDaysNum : %d", UpdateStatus.dayUpdateNum);

                                if ((UpdateStatus.updateMode == 0)
                                        || (UpdateStatus.dayUpdateNum >= requestId)) {
                                    UpdateStatus.notifyUpdateIfReady(context, requestId, language);
                                }

                                break;
                            case hoursType:
                                // Hourly forecasts advance totalUpdateNum, matching what
                                // onHoursForecast's error callback does.
                                UpdateStatus.incrementTotalNum();
                                LogUtils.logInfo("Weather", "requestHoursForecastWeather get json array data and success response, updateHoursNum : %d", UpdateStatus.totalUpdateNum);
                                if ((UpdateStatus.updateMode == 0)
                                        || (UpdateStatus.totalUpdateNum >= requestId)) {
                                    UpdateStatus.notifyUpdateIfReady(context, requestId, language);
                                }

                                break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * RxJava observer version of the current-weather callbacks. No constructor sets city,
     * requestId, language or requestUtil, so the caller must fill all four before subscribing.
     * Unlike onCurrentWeather, it does not catch parse failures in onNext, so a bad response is
     * not counted.
     */
    static class CurrentWeatherObserver implements Observer {
        City city;
        int requestId;
        String language;
        ACCURequestUtil requestUtil;

        @Override
        public void onSubscribe(Disposable d) {
            Log.d("","onSubscribe: ");
        }

        @Override
        public void onNext(Object o) {
            // Each emitted item is cast to JSONArray; an item of any other type throws a
            // ClassCastException here.
            handleCurrentResponse((JSONArray) o);
        }

        public void handleCurrentResponse(JSONArray jsonArray){
            LogUtils.logInfo("Weather", "current weather onResponse ");
            Current entity = requestUtil.responseUtil.parseCurrent(city.getLocationKey(), jsonArray);
            // The literal 1 equals currentType, so the reply goes through the current-weather
            // branch of processSuccessResponse.
            requestUtil.processSuccessResponse(entity, requestId, language, 1);
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.logError("Weather", "ACCURequestUtil.updateCurrnetWeather.onErrorResponse().");
            UpdateStatus.cityChanged = true;
            // Failures raise currentUpdateNum exactly as onCurrentWeather's Volley error callback
            // does, so either route counts toward the same requestId.
            UpdateStatus.incrementCurrentNum();
            LogUtils.logInfo("Weather", "ACCURequestUtil.requestCurrentWeather.onErrorResponse(), updateCurrnetNum : %d", UpdateStatus.currentUpdateNum);

            if ((UpdateStatus.updateMode == 0)
                    || (UpdateStatus.currentUpdateNum >= requestId)) {
                UpdateStatus.notifyUpdateIfReady(requestUtil.context, requestId, language);
            }
            // Throwable.toString includes the class name, so an error whose class is TimeoutError
            // is reported as connect_timeout and everything else as connect_faild.
            String err = e.toString();
            LogUtils.logError("Weather", "requestCurrentWeather has an error response.error : %s", err);
            Intent intent = new Intent(
                    "com.norroro.weather.action.WEATHER_BROADCAST");
            intent.setPackage(requestUtil.context.getPackageName());
            if (err != null && err.contains("TimeoutError")) {
                intent.putExtra(
                        "connect_timeout", true);
            } else {
                intent.putExtra(
                        "connect_faild", true);
            }
            WeatherApplication.getInstance().sendAppBroadcast(intent);
        }

        @Override
        public void onComplete() {
            Log.d(requestUtil.tag,"onComplete: ");
        }
    }
}
