/*
 * Declares the parsers that turn JSON replies into city, current-weather, forecast and alert
 * beans. T is the reply type for current, hourly and alert parsing, while daily parsing always
 * takes a JSONObject. ForecastWeatherRequest uses it with T as JSONArray.
 */
package com.norroro.weather.internet;

import com.norroro.weather.bean.Alerts;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.HoursForecast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ResponseUtil<T> {
    public City parseCity(final JSONObject jresult) ;
    public void fillCity(City city, JSONObject obj);
    public List<City> parseCityListFromArray(final JSONArray jarr);
    public List<City> parseCityListFromObject(final JSONObject obj);

    public Current parseCurrent(final String accuCityKey,final T input);
    public HoursForecast parseHoursForecast(final String accuCityKey, final T input);
    public DaysForecast parseDaysForecast(final String accuCityKey, final JSONObject input);
    public Alerts parseAlerts(final String accuCityKey, final T input);
}
