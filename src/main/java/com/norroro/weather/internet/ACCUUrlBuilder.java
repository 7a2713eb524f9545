package com.norroro.weather.internet;

import com.norroro.weather.util.LogUtils;

/**
 * Builds the AccuWeather-style request URLs: {base}{method}/v1/{path}.json?apikey=...
 * The base URL comes from the system property "weather.api.url", read at each build.
 */
public class ACCUUrlBuilder implements UrlBuilder {

    public static final String BASE_URL_PROPERTY = "weather.api.url";

    private static final String DEFAULT_BASE_URL = "http://api.accuweather.com/";

    private static ACCUUrlBuilder instance = null;

    public static synchronized ACCUUrlBuilder getInstance() {
        if (instance == null) {
            instance = new ACCUUrlBuilder();
        }
        return instance;
    }

    private ACCUUrlBuilder() {

    }

    private String getBaseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    private StringBuilder buildBaseUrl(String method, String suffix, String param) {
        final StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl()).append(method).append("/v1/").append(suffix).append(param)
                .append(".json?apikey=").append("YOUR_API_KEY");
        return builder;
    }

    @Override
    public String currentWeatherUrl2(String accuCityKey,
                                     String method, String v1, String language) {
        StringBuilder builder = buildBaseUrl("currentconditions", "", accuCityKey);
        builder.append("&language=").append(language).append("&details=true");
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder currentWeatherUrl().url: %s", url);
        return url;
    }

    @Override
    public String forecastDailyWeatherUrl2(String accuCityKey, String method, String v1, String language) {
        StringBuilder builder = buildBaseUrl("forecasts", "daily/5day/", accuCityKey);
        builder.append("&language=").append(language).append("&metric=true");
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder forecastDailyWeatherUrl().url: %s", url);
        return url;
    }

    @Override
    public String forecastHourlyWeatherUrl(String accuCityKey,
                                           String method, String v1, String language) {
        StringBuilder builder = buildBaseUrl("forecasts", "hourly/24hour/", accuCityKey);
        builder.append("&language=").append(language).append("&metric=true").append("&details=true");
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder forcastHourlyWeatherUrl().url: %s", url);
        return url;
    }

    @Override
    public String findCityByLocationKeyUrl(String cityKey, String language, boolean isRequestLanguage) {
        StringBuilder builder = buildBaseUrl("locations", "", cityKey);
        if (isRequestLanguage) {
            builder.append("&language=").append(language);
        }
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder findCityByLocationKey().url: %s", url);
        return url;
    }

    @Override
    public String findAlertByLocationKeyUrl(String cityKey, String language, boolean isRequestLanguage) {
        StringBuilder builder = buildBaseUrl("alerts", "", cityKey);
        if (isRequestLanguage) {
            builder.append("&language=").append(language);
        }
        builder.append("&details=true");
        String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder findAlertByLocationKey().url: %s", url);
        return url;
    }

    @Override
    public String findCityByGeoLocationUrl(String latlon, String language, boolean isRequestLanguage) {
        final StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl()).append("locations").append("/v1/")
                .append("cities/geoposition/search.json?q=").append(latlon)
                .append("&apikey=").append("YOUR_API_KEY");
        if (isRequestLanguage) {
            builder.append("&language=").append(language);
        }
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder findCityByGeoLocation().url: %s", url);
        return url;
    }

    @Override
    public String findCityByNameUrl(String query, String language, boolean isRequestLanguage) {
        final StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl()).append("locations").append("/v1/")
                .append("cities/autocomplete.json?q=").append(query)
                .append("&apikey=").append("YOUR_API_KEY");
        if (isRequestLanguage) {
            builder.append("&language=").append(language);
        }
        builder.append("&details=true");
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder findCityByName().url: %s", url);
        return url;
    }

    /**
     * Searches by postal code; the caller keeps the result only when its PrimaryPostalCode is the
     * query.
     */
    @Override
    public String findCityUrl(String query, String language, boolean isRequestLanguage) {
        final StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl()).append("locations").append("/v1/")
                .append("postalcodes/search.json?q=").append(query)
                .append("&apikey=").append("YOUR_API_KEY");
        if (isRequestLanguage) {
            builder.append("&language=").append(language);
        }
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder findCity().url: %s", url);
        return url;
    }
}
