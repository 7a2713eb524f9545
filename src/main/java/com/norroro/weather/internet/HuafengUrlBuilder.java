/*
 * Builds the signed request URLs for current weather, forecasts, location searches and alerts.
 * Each URL carries an API key, a request date and an access key. The access key is an HMAC-MD5
 * digest over the API key, the endpoint's first path segment and that same date, Base64-encoded
 * and then URL-encoded. The request date is a GMT minute timestamp with its last digit dropped, or
 * the static appKey value trimmed the same way when one is set. getInstance hands out a single
 * shared instance, whose only state is the static appKey.
 */
package com.norroro.weather.internet;

import android.util.Base64;

import com.norroro.weather.util.LogUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HuafengUrlBuilder implements UrlBuilder {

    // When set, used instead of the current GMT timestamp as request date
    public static String appKey;

    /**
     * Created lazily on first use; getInstance is synchronized, so concurrent first calls still
     * share one instance.
     */
    private static HuafengUrlBuilder instance = null;

    public static synchronized HuafengUrlBuilder getInstance() {
        if (instance == null) {
            instance = new HuafengUrlBuilder();
        }
        return instance;
    }

    private HuafengUrlBuilder() {

    }

    /**
     * Produces paths of the form method/v1/suffix+param.json, for example
     * forecasts/v1/hourly/24hour/<key>.json. Callers append the language and detail parameters
     * after the query string that starts here.
     */
    private StringBuilder buildBaseUrl(String method,String suffix, String param) {
        final StringBuilder builder = new StringBuilder();
        // The date is read once and used both in the query and in the signature, so the two always
        // agree. Reading it twice could cross a ten-minute boundary and leave the access key out
        // of step with the date sent.
        final String requestDate = getRequestDate();
        builder.append("http://api.weathercn.com/").append(method).append("/v1/").append(suffix).append(param).append(".json?apikey=").append("YOUR_API_KEY")
                .append("&requestDate=").
                append(requestDate).
                append("&accessKey=").
                append(buildAccessKey(method, requestDate));
        return builder;
    }


    @Override
    public String currentWeatherUrl2(String accuCityKey,
                                        String method,String v1,String language) {
        // The method and v1 arguments do not reach the URL; each endpoint fixes its own path
        // segment and signed method name.
        StringBuilder builder = buildBaseUrl("currentconditions","",accuCityKey);
        builder.append("&language=").append(language).append("&details=true");
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder currentWeatherUrl().url: %s", url);
        return url;
    }
    @Override
    public String forecastDailyWeatherUrl2(String accuCityKey, String method,String v1,String language) {
        StringBuilder builder = buildBaseUrl("forecasts","daily/5day/",accuCityKey);
        builder.append("&language=").append(language).
                append("&metric=true");
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder forecastDailyWeatherUrl().url: %s", url);
        return url;
    }
    @Override
    public String forecastHourlyWeatherUrl(String accuCityKey,
                                       String method,String v1,String language
    ) {
        StringBuilder builder = buildBaseUrl("forecasts","hourly/24hour/",accuCityKey);
        builder.append("&language=").append(language).append("&metric=true").append("&details=true");
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder forcastHourlyWeatherUrl().url: %s", url);
        return url;
    }
    @Override
    public String findCityByLocationKeyUrl(String cityKey,String language,boolean isRequestLanguage){
        StringBuilder builder = buildBaseUrl("locations","",cityKey);
        if(isRequestLanguage){
            builder.append("&language=").append(language);
        }
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder findCityByLocationKey().url: %s", url);
        return url;
    }
    @Override
    public String findAlertByLocationKeyUrl(String cityKey, String language, boolean isRequestLanguage) {
        StringBuilder builder = buildBaseUrl("alerts","",cityKey);
        if (isRequestLanguage){
            builder.append("&language=").append(language);
        }
        builder.append("&details=true");
        String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder findAlertByLocationKey().url: %s", url);
        return url;
    }
    @Override
    public String findCityByGeoLocationUrl(String cityKey,String language,boolean isRequestLanguage) {
        final StringBuilder builder = new StringBuilder();
        final String requestDate = getRequestDate();
        // Geoposition and autocomplete searches put the query in q before the key, so they build
        // the URL here instead of through buildBaseUrl. They still sign with the same locations
        // method name.
        builder.append("http://api.weathercn.com/").
                append("locations").append("/v1/").append("cities/geoposition/search.json?q=").append(cityKey).
                append("&apikey=").append("YOUR_API_KEY").
                append("&requestDate=").append(requestDate).append("&accessKey=").
                append(buildAccessKey("locations", requestDate));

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
        final String requestDate = getRequestDate();
        builder.append("http://api.weathercn.com/").
                append("locations").append("/v1/").append("cities/autocomplete.json?q=").append(query).
                append("&apikey=").append("YOUR_API_KEY").
                append("&requestDate=").append(requestDate).append("&accessKey=").
                append(buildAccessKey("locations", requestDate));

        if (isRequestLanguage) {
            builder.append("&language=").append(language);
        }
        builder.append("&details=true");
        final String url = builder.toString();
        LogUtils.logDebug("Weather", "ACCUUrlBuilder findCityByName().url: %s", url);
        return url;
    }

    @Override
    public String findCityUrl(String query, String language, boolean isRequestLanguage) {
        // Any city search is an autocomplete search by name.
        return findCityByNameUrl(query, language, isRequestLanguage);
    }

    private String buildAccessKey(final String method, final String requestDate) {
        return hmacMd5Encode(buildSignString(method, requestDate));
    }

    private String buildSignString(final String method, final String requestDate) {
        // Parts are joined with CRLF, giving key, method and date on three lines. The signature
        // depends on these exact bytes, so any change in order or separators changes the access
        // key.
        final StringBuffer sb = new StringBuffer("YOUR_API_KEY").append("\r\n").
                append(method)
                .append("\r\n").append(requestDate);
        return sb.toString();
    }

    // Timestamp without its last digit
    private String getRequestDate() {
        String requestDate = getAppKey();
        if (requestDate == null) {
            // This yields a 12-character yyyyMMddHHmm stamp. Dropping its last character removes
            // the units of minutes, so stamps ending in 30 through 39 all trim to the same 11
            // characters and the date changes every ten minutes.
            requestDate = formatCurrentTimestamp();
        }
        try {
            // If trimming throws, the date is left empty and the access key is signed over that
            // empty date.
            requestDate = requestDate.substring(0, requestDate.length() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            requestDate = "";
        }
        return requestDate;
    }

    private String formatCurrentTimestamp() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        // The timestamp is taken in GMT so it does not depend on the device's time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        return sdf.format(new Date());
    }

    private String getAppKey() {

        return appKey;
    }

    /**
     * This affects every later URL because the field is static; passing null returns to the
     * current timestamp.
     */
    public static void setAppKey(String appKey) {
        HuafengUrlBuilder.appKey = appKey;
    }

    private  String hmacMd5Encode(final String signString) {

        String encodeValue = "";
        try {
            final byte[] key = "YOUR_API_SECRET".getBytes();

            final SecretKeySpec secretKey = new SecretKeySpec(key, "HmacMD5");

            final Mac mac = Mac.getInstance("HmacMD5");

            mac.init(secretKey);

            final byte[] digest = mac.doFinal(signString.getBytes());

            // NO_WRAP keeps the Base64 text on one line. The URL encoding then escapes characters
            // such as plus, slash and equals so the value survives as a query parameter.
            encodeValue = Base64.encodeToString(digest, Base64.NO_WRAP);

            encodeValue = URLEncoder.encode(encodeValue, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure the URL carries an empty access key rather than the build being
            // aborted.
            encodeValue = "";
        }
        return encodeValue;
    }
}
