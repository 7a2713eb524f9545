/*
 * Gathers the content URIs for the five tables that WeatherProvider serves, all under the
 * authority its UriMatcher registers.
 */
package com.norroro.weather.provider;

import android.net.Uri;

public class WeatherDataBaseUtils {

    public static final class TableCity {
        public static final Uri contentUri =
                Uri.parse("content://com.norroro.weather.provider.WeatherProvider/city");
    }

    public static final class TableCurrent {
        public static final Uri contentUri =
                Uri.parse("content://com.norroro.weather.provider.WeatherProvider/current");
    }

    public static final class TableForecast {
        public static final Uri contentUri =
                Uri.parse("content://com.norroro.weather.provider.WeatherProvider/forecast");
    }

    public static final class TableHourly {
        public static final Uri contentUri =
                Uri.parse("content://com.norroro.weather.provider.WeatherProvider/hourly");
    }

    /**
     * Unlike the other four, a single row of this table is addressed by appending a numeric id,
     * which the provider matches and filters on the id column.
     */
    public static final class TableUnitinfo {
        public static final Uri contentUri =
                Uri.parse("content://com.norroro.weather.provider.WeatherProvider/unitinfo");
    }
}
