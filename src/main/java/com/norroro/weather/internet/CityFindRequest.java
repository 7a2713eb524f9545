/*
 * Resolves a "latitude,longitude" string to a list of cities. It builds the lookup URL with the
 * configured URL builder, sends a Volley StringRequest and blocks on a RequestFuture until the
 * body arrives. The body is parsed as one JSON object into cities by ACCUResponseUtil.
 * future.get() blocks the calling thread, so this must be called off the main thread. A failed
 * attempt is retried once.
 */
package com.norroro.weather.internet;

import android.util.Log;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.City;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityFindRequest {
    private static String TAG = "weather CityFindRequest";

    /**
     * find city list by geolocation
     * @param latlon : "latitude,longitude"
     * @param language : language of the names in the result
     * @return : city list found
     */
    public static List<City> findCityByGeoLocation(String latlon, String language, boolean isRequestLanguage) {
        String findCityUrl = CustomizeUtils.getUrlBuilder().findCityByGeoLocationUrl(latlon, language, isRequestLanguage);
        LogUtils.logInfo("Weather", "CityFindRequest findCityByGeoLocation url: %s", findCityUrl);
        if (findCityUrl != null) {
        	Log.e("weather_test", "CityFindRequest findCityByGeoLocation by geolocation url: "
        			+ findCityUrl);
        }
        // Starts the request chain with attempt count 0.
        return sendFindCityRequest(findCityUrl, 1, 0);
    }

    /**
     * Sends the lookup request, retrying once on failure.
     */
    private static List<City> sendFindCityRequest(String url, int findWay, int count) {
        // Calls with count 0 and 1 send a request, and count 2 stops. That makes at most two
        // attempts, and when both fail the caller gets null rather than an empty list.
        if (count >= 2) {
        	return null;
        }
        
        List<City> cityList = null;
        cityList = new ArrayList<City>();
        ResponseUtil<JSONArray> rp = new ACCUResponseUtil();

    	try {
        	RequestFuture<String> future = RequestFuture.newFuture();
            StringRequest stringRequest = new StringRequest(url, future, future);
			WeatherApplication.getInstance().getRequestQueue().add(stringRequest);
	    	// Blocks until Volley calls the future as listener or error listener. A network error
	    	// surfaces as ExecutionException and leads to a retry.
	    	String result = future.get();
	    	LogUtils.logInfo("Weather", "CityFindRequest sendFindCityRequest : result : %s", result);
	    	if (result != null) {
	        	Log.e("weather_test", "CityFindRequest findCityByGeoLocation by requrl: "
	        			+ result);
	        }
	    	JSONObject json = new JSONObject(result);
    		// parseCityListFromObject catches its own errors and returns an empty list, so a body
    		// with bad city fields does not retry. Only failures in the request or in new
    		// JSONObject do.
    		cityList = rp.parseCityListFromObject(json);
    	} catch (InterruptedException e) {
                e.printStackTrace();
                cityList = sendFindCityRequest(url, findWay, count + 1);
            } 
    	catch(ExecutionException e) {
                e.printStackTrace();
                cityList = sendFindCityRequest(url, findWay, count + 1);
        } catch(Exception e) {
                e.printStackTrace();
                cityList = sendFindCityRequest(url, findWay, count + 1);
        }
    
    	return cityList;
    }
}
