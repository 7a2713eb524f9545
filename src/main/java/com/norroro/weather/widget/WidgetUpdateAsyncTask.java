/*
 * Base class for widget update tasks. doInBackground calls the subclass's onWidgetUpdate on the
 * worker thread, printing and swallowing any exception, and hands back the appWidgetId given to
 * the constructor unchanged. queryWeather2 is a helper a subclass can call. It picks a city from
 * the saved list by key or index, reports the choice through saveLocation, loads that city's
 * weather and records the outcome in restoreStatus.
 */
package com.norroro.weather.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.norroro.weather.bean.Weather;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.util.LogUtils;

public abstract class WidgetUpdateAsyncTask extends AsyncTask<Void,Void,Void>{
    private Context context;
    private int appWidgetId = 0;
    /**
     * 0 means the list is empty or no query has run yet, 1 means the weather loaded, and 2 means
     * reading the list or the weather failed.
     */
    public int restoreStatus = 0;
    /**
     * One WeatherSet per task, reloaded by each queryWeather2 call.
     */
    WeatherSet weatherSet;

    public WidgetUpdateAsyncTask(Context context,int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        weatherSet = new WeatherSet();
    }

    protected abstract void saveLocation(String locationKey,int index);
    protected abstract void pushWeatherUpdate(Context context,int appWidgetId, Weather weather);
    protected abstract void onWidgetUpdate(Context context,int appWidgetId);

    protected abstract RemoteViews createViews(Context context, int appWidgetId, Weather weather, int net);
    protected abstract RemoteViews createWeatherViews(Context context, int appWidgetId, Weather weather);

    protected Void updateInBackground(Void... params) {
        try {
            onWidgetUpdate(context, appWidgetId);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return updateInBackground(params);
    }

    protected Weather queryWeather2(Context context, String tmpLocationKey, int index, int caption) {
        Weather weatherRestored = null;
        LogUtils.logDebug("Weather", "WidgetUpdateAsyncTask queryWeather()");
        boolean restored = weatherSet.loadFromDatabase(context);
        String locationKey = tmpLocationKey;
        if(restored && !weatherSet.isEmpty()){
            if(caption == 1){ // switch to the next city
                // The next city wraps past the end; for example, index 2 with 3 cities gives 0.
                index = (index + 1)%weatherSet.getCount();
                locationKey = weatherSet.getLocationKey(index);
            }else{
                // A key found in the list decides the index. An unknown key falls back to the
                // index kept in range by modulo, and the key is replaced by that city's key; for
                // example, a stale index 5 with 3 cities gives 2.
                int indexWithCities = weatherSet.indexOf(locationKey);
                if (indexWithCities >= 0) {
                    index = indexWithCities%weatherSet.getCount();
                } else {
                    index = index%weatherSet.getCount();
                    locationKey = weatherSet.getLocationKey(index);
                }
            }
            // The choice is reported before the weather is loaded, so it is saved even when that
            // load then fails.
            saveLocation(locationKey, index);

            LogUtils.logInfo("Weather", "WidgetUpdateAsyncTask queryWeather() weatherSet is not null.locationKey : %s, index : %d", locationKey, index);
            restored = weatherSet.loadWeatherAt(context, index);
            if(restored){
                LogUtils.logInfo("Weather", "WidgetUpdateAsyncTask queryWeather() weatherSet.restoreWeather true");
                restoreStatus = 1;
                weatherRestored = weatherSet.getWeather(index);
            }else{
                LogUtils.logError("Weather", "WidgetUpdateAsyncTask queryWeather() weatherSet.restoreWeather false");
                restoreStatus = 2;
            }
        }else{
            // A list read that succeeded but returned no cities clears the saved location with a
            // null key and index 0.
            if(restored){
                LogUtils.logInfo("Weather", "WidgetUpdateAsyncTask queryWeather() weatherSet is empty");
                restoreStatus = 0;
                saveLocation(null, 0);
            }else{
                LogUtils.logDebug("Weather", "WidgetUpdateAsyncTask queryWeather() weatherSet.restoreCity false");
                restoreStatus = 2;
            }
        }
        // Null unless restoreStatus was set to 1 by this call.
        return weatherRestored;

    }
}
