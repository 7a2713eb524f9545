/*
 * Sends GET requests through the application's shared Volley queue and passes the parsed JSON
 * array or object to a VolleyResponseListener. Both methods return at once, and the listener is
 * called later when the reply or error arrives.
 */
package com.norroro.weather.internet;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norroro.weather.WeatherApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolleyUtil {

    //Get JSONArray
    public static void requestJsonArray(String url,final VolleyResponseListener<JSONArray> listener){
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        });
        // With caching disabled, each call goes to the network and a stored reply is never
        // delivered in place of current data.
        jsonArrayRequest.setShouldCache(false);
        WeatherApplication.getInstance().getRequestQueue().add(jsonArrayRequest);
    }

    //Get JSONObject
    public static void requestJsonObject(String url,final VolleyResponseListener<JSONObject> listener){
        // A null request body makes JsonObjectRequest send a GET rather than a POST.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        });
        //set isCache to false.Not to get data from cache
        jsonObjectRequest.setShouldCache(false);
        WeatherApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
}
