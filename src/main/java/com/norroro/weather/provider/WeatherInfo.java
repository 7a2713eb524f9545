package com.norroro.weather.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * These URIs use the authority com.norroro.provider.weatherinfo. WeatherProvider does not register
 * that authority, so its UriMatcher returns NO_MATCH for them. WeatherProvider also registers no
 * "daily" path.
 */
public class WeatherInfo {

    /**
     * BaseColumns supplies the _ID and _COUNT column-name constants.
     */
    public static final class CityInfo implements BaseColumns {
        public static final Uri contentUri =
                Uri.parse("content://com.norroro.provider.weatherinfo/city");
    }

    public static final class Current implements BaseColumns {
        public static final Uri contentUri =
                Uri.parse("content://com.norroro.provider.weatherinfo/current");
    }

    public static final class DailyInfo implements BaseColumns {
        public static final Uri contentUri =
                Uri.parse("content://com.norroro.provider.weatherinfo/daily");
    }

    public static final class HourlyInfo implements BaseColumns {
        public static final Uri contentUri =
                Uri.parse("content://com.norroro.provider.weatherinfo/hourly");
    }

    public static final class UnitInfo implements BaseColumns {
        public static final Uri contentUri =
                Uri.parse("content://com.norroro.provider.weatherinfo/unitinfo");
    }


}
