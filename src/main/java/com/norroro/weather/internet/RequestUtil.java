/*
 * Declares the contract for starting current-weather requests and city lookups and for receiving
 * their results. It has two request methods and five callbacks, and each callback takes an int
 * result code, the City involved and a weather type string.
 */
package com.norroro.weather.internet;

import com.norroro.weather.bean.City;

public interface RequestUtil {
    public void onCurrentWeather(int weatherStatus, City city, String weatherType);
    public void requestCurrentWeather(String cityNumber, String method, String version, String languageType);
    public void requestCityLookup(String latlon, String method, boolean isLookup, String languageType);
    public void onHoursForecast(int hoursWeather, City city, String weatherType);
    public void onDaysForecast(int daysWeather, City city, String weatherType);
    public void onAlerts(int alertsWeather, City city, String weatherType);
    public void onCityResult(int cityResult, City city, String weatherType);
}
