package com.norroro.weather.data.repository;

import android.content.Context;

import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.WeatherSet;

/**
 * Reads the saved cities and their weather from WeatherProvider.
 */
public class LocalWeatherDataSource implements WeatherDataSource {

    private static LocalWeatherDataSource instance;

    public static synchronized LocalWeatherDataSource getInstance() {
        if (instance == null) {
            instance = new LocalWeatherDataSource();
        }
        return instance;
    }

    private LocalWeatherDataSource() {
    }

    @Override
    public void getWeathers(GetWeathersCallBack callBack) {
        Context context = WeatherApplication.getAppContext();
        WeatherSet weathers = new WeatherSet();
        if (!weathers.loadFromDatabase(context) || weathers.isEmpty()) {
            callBack.onError("LocalWeatherDataSource no city saved");
            return;
        }
        for (int i = 0; i < weathers.getCount(); i++) {
            weathers.loadWeatherAt(context, i);
        }
        callBack.onWeathersLoaded(weathers);
    }
}
