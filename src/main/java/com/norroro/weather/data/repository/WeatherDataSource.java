package com.norroro.weather.data.repository;

import com.norroro.weather.bean.WeatherSet;

/**
 * A source of the saved cities with their weather.
 */
public interface WeatherDataSource {

    interface GetWeathersCallBack {
        void onWeathersLoaded(WeatherSet weathers);

        void onError(String message);
    }

    void getWeathers(GetWeathersCallBack callBack);
}
