/*
 * Fetches current conditions for one city key. It builds the URL with the configured URL builder,
 * blocks on a Volley StringRequest through a RequestFuture, and parses the body as a JSON array
 * with ACCUResponseUtil. An empty body or any exception leads to one more attempt, after which
 * null is returned. future.get() blocks, so callers must not be on the main thread.
 */
package com.norroro.weather.internet;

import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.Current;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.LogUtils;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;

/**
 * This class is to complete requests that get current weather information
 * according to specific cityKey .
 */
public class CurrentWeatherRequest {
    private static String TAG = "weather CurrentWeatherRequest";

    /**
     * send current weather request
     * 
     * @param cityKey : query value of city
     */
	public static Current getCurrentWeather(String cityKey, String method,
            String v1, String language) {
        String weatherUrl = CustomizeUtils.getUrlBuilder().currentWeatherUrl2(cityKey, method, v1,
                language);
        LogUtils.logInfo("Weather", "CurrentWeatherRequest getCurrentWeather url: %s", weatherUrl);

        return sendCurrentWeatherRequest(cityKey, weatherUrl, 0);
    }

    /**
     * Attempts run with count 0 and 1, and count 2 returns null. If parseCurrent returns null for
     * a body that is not empty, that null is returned as is, without a retry.
     */
    private static Current sendCurrentWeatherRequest(String cityKey, String url, int count) {
    	if(count >= 2) {
        	return null;
        }

    	ResponseUtil<JSONArray> rp = new ACCUResponseUtil();
    	// Every branch below reassigns current, so this initial object is never returned.
    	Current current = new Current();
	    try {
	    	RequestFuture<String> future = RequestFuture.newFuture();
	        StringRequest stringRequest = new StringRequest(url, future, future);
	
			WeatherApplication.getInstance().getRequestQueue().add(stringRequest);
			String resultString = future.get();
			LogUtils.logInfo("Weather", "CurrentWeatherRequest getCurrentWeather resultString: %s", resultString);
			if (!TextUtils.isEmpty(resultString)) {
				// The body must be a JSON array. A plain object makes new JSONArray throw
				// JSONException, which is caught below and triggers a retry.
				current = rp.parseCurrent(cityKey, new JSONArray(resultString));
			} else {
				current = sendCurrentWeatherRequest(cityKey, url, count + 1);
			}
        } catch (InterruptedException e) {
            e.printStackTrace();
            current = sendCurrentWeatherRequest(cityKey, url, count + 1);
        } 
        catch(ExecutionException e) {
            e.printStackTrace();
            current = sendCurrentWeatherRequest(cityKey, url, count + 1);
        } catch(Exception e) {
            e.printStackTrace();
            current = sendCurrentWeatherRequest(cityKey, url, count + 1);
        } 

	    return current;
    }
}
