/*
 * Fetches hourly forecasts, daily forecasts and weather alerts for one city key. It builds a URL
 * with the builder returned by CustomizeUtils, sends it through the application's shared Volley
 * queue and parses the text reply with ACCUResponseUtil. Each public fetch method builds and logs
 * its URL, then calls a request method with a counter of zero. The request methods block on a
 * RequestFuture, so the caller waits on its own thread until the queue answers. They retry by
 * calling themselves with the counter, and they differ in what an error yields.
 */
package com.norroro.weather.internet;

import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.Alerts;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.HoursForecast;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.LogUtils;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForecastWeatherRequest {
    private static String logTag = "weather ForecastWeatherRequest";
    public static HoursForecast fetchHoursForecast(String cityKey,
                                                           String method,String version,String language) {
        String url = CustomizeUtils.getUrlBuilder().forecastHourlyWeatherUrl(cityKey, method,version,language);
        LogUtils.logInfo("Weather", "ForecastWeatherRequest getHoursForecastWeather url: %s", url);
        return ForecastWeatherRequest.requestHoursForecast(cityKey,url,0);
    }
    public static Alerts fetchWeatherAlerts(String cityKey, String language) {
        // The true flag makes the builder add the language parameter to the alert URL.
        String url = CustomizeUtils.getUrlBuilder().findAlertByLocationKeyUrl(cityKey, language, true);
        LogUtils.logInfo("Weather", "ForecastWeatherRequest getWeatherAlerts url: %s", url);
        return ForecastWeatherRequest.requestAlerts(cityKey,url,0);
    }
    public static DaysForecast fetchDaysForecast(String cityKey,
                                                String method,String version,String language) {
        String url = CustomizeUtils.getUrlBuilder().forecastDailyWeatherUrl2(cityKey, method,version,language);
        LogUtils.logInfo("Weather", "ForecastWeatherRequest getDaysForecastWeather url: %s", url);
        return ForecastWeatherRequest.requestDaysForecast(cityKey,url,0);
    }
    // Tries the request at most twice; an empty response or an error triggers the retry
    private static DaysForecast requestDaysForecast(String cityKey,String url,int requestTime){
        // The counter is checked before it is raised. A first call with 0 sends, a retry with 1
        // sends again, and a third call with 2 sends nothing and returns null, so two failures in
        // a row give null rather than an empty forecast.
        if (requestTime>=2){
            return null;
        }else{
            requestTime++;
        }
        ResponseUtil<JSONArray> responseUtil;
        responseUtil = new ACCUResponseUtil();
        DaysForecast daysForecast = new DaysForecast();

        try {
            // The future serves as both success and error listener, so a network or HTTP failure
            // comes back from get() as an ExecutionException.
            RequestFuture<String> future = RequestFuture.newFuture();
            StringRequest request = new StringRequest(url,future,future);
            WeatherApplication.getInstance().getRequestQueue().add(request);
            // get() without a timeout waits until the queue delivers a reply or an error.
            String resultString = future.get();
            LogUtils.logInfo("Weather", "ForecastWeatherRequest getDaysForecastWeather resultString: %s", resultString);
            if (!TextUtils.isEmpty(resultString)) {
                // The daily reply is parsed as a JSONObject, while the hourly and alert replies
                // are parsed as arrays. Text that is not valid JSON throws and lands in the last
                // catch, which retries.
                daysForecast = responseUtil.parseDaysForecast(cityKey, new JSONObject(resultString));
            }else{
                daysForecast = requestDaysForecast(cityKey,url,requestTime);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            daysForecast = requestDaysForecast(cityKey,url,requestTime);
        } catch (ExecutionException e) {
            e.printStackTrace();
            daysForecast = requestDaysForecast(cityKey,url,requestTime);
        } catch (Exception e){
            e.printStackTrace();
            daysForecast = requestDaysForecast(cityKey,url,requestTime);
        }

        return daysForecast;
    }
    // Retries only on an empty response; on error an empty forecast is returned
    public static HoursForecast requestHoursForecast(String cityKey,String url,int requestTime){
        if (requestTime>=2){
            return null;
        }else{
            requestTime++;
        }
        ResponseUtil<JSONArray> responseUtil;
        responseUtil = new ACCUResponseUtil();
        // This empty instance is the result when sending or parsing throws. Only an empty reply
        // reaches the retry below, and two empty replies in a row give null.
        HoursForecast hoursForecast = new HoursForecast();
        try {
            RequestFuture<String> requestFuture = RequestFuture.newFuture();
            StringRequest stringRequest =new StringRequest(url,requestFuture,requestFuture);
            WeatherApplication.getInstance().getRequestQueue().add(stringRequest);
            String resultString = requestFuture.get();
            LogUtils.logInfo("Weather", "ForecastWeatherRequest getHoursForecastWeather : result : %s", resultString);
            if (!TextUtils.isEmpty(resultString)){
                // Parsing replaces the empty instance only when it succeeds; a JSON error leaves
                // the empty one in place.
                hoursForecast = responseUtil.parseHoursForecast(cityKey, new JSONArray(resultString));
            }else{
                hoursForecast = requestHoursForecast(cityKey,url,requestTime);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return hoursForecast;
    }
    // Retries only on an empty response; on error empty alerts are returned
    public static Alerts requestAlerts(String cityKey,String url,int requestTime){
        if (requestTime>=2){
            return null;
        }else{
            requestTime++;
        }
        ResponseUtil<JSONArray> responseUtil;
        responseUtil = new ACCUResponseUtil();
        // As with hours, an exception leaves this empty Alerts as the result, while two empty
        // replies in a row return null.
        Alerts alerts = new Alerts();
        try {
            RequestFuture<String> requestFuture = RequestFuture.newFuture();
            StringRequest stringRequest =new StringRequest(url,requestFuture,requestFuture);
            WeatherApplication.getInstance().getRequestQueue().add(stringRequest);
            String result = requestFuture.get();
            LogUtils.logInfo("Weather", "ForecastWeatherRequest sendWeatherAlters : result : %s", result);
            if(!TextUtils.isEmpty(result)){
                alerts = responseUtil.parseAlerts(cityKey, new JSONArray(result));
            }else{
                alerts = requestAlerts(cityKey,url,requestTime);
            }


        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alerts;
    }
}
