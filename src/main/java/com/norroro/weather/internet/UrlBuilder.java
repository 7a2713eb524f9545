/*
 * Declares how request URLs are built: current weather and forecasts from a city key, city
 * searches by key, geoposition or name, and alerts by key. Each method returns the full URL as a
 * string, and the boolean flags decide whether a language parameter is added.
 */
package com.norroro.weather.internet;

public interface UrlBuilder {
    public String currentWeatherUrl2(final String accuCityKey,
                                        String method,String v1,String language);
    public String forecastDailyWeatherUrl2(final String accuCityKey,
                                          String method,String v1,String language);
    public String forecastHourlyWeatherUrl(final String accuCityKey,
                                          String method,String v1,String language);
    public String findCityByLocationKeyUrl(String cityKey,String language,boolean isRequestLanguage);
    public String findCityByGeoLocationUrl(String latlon, String language, boolean isRequestLanguage);
    public String findCityByNameUrl(String query, String language, boolean isRequestLanguage);
    /**
     * HuafengUrlBuilder implements this by returning the name-search URL.
     */
    public String findCityUrl(final String query, final String language,final boolean isRequestLanguage);

    public String findAlertByLocationKeyUrl(String cityKey,String language,boolean isRequestLanguage);
}
