package com.norroro.weather.util;

import static org.junit.Assert.assertEquals;

import com.norroro.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Icon codes (1-32 day, 33-44 night) map to icons and page backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class IconBackgroundUtilTest {

    @Test
    public void iconsFollowTheKindAndTheTimeOfDay() {
        assertEquals(R.drawable.ic_weather_sunny, IconBackgroundUtil.getForecastIcon("1"));
        assertEquals(R.drawable.ic_weather_sunny_night, IconBackgroundUtil.getForecastIcon("33"));
        assertEquals(R.drawable.ic_weather_cloudy_night, IconBackgroundUtil.getForecastIcon("38"));
        assertEquals(R.drawable.ic_weather_thunder, IconBackgroundUtil.getForecastIcon("15"));
        assertEquals(R.drawable.ic_weather_rain, IconBackgroundUtil.getDayIcon("40"));
        assertEquals(R.drawable.ic_weather_snow_white, IconBackgroundUtil.getWhiteIcon("22"));
        assertEquals(R.drawable.ic_weather_fog_black, IconBackgroundUtil.getBlackIcon("11"));
        assertEquals(R.drawable.ic_weather_unknown, IconBackgroundUtil.getForecastIcon(null));
        assertEquals(R.drawable.ic_weather_unknown, IconBackgroundUtil.getForecastIcon("99"));
    }

    @Test
    public void clearSkiesBelowFreezingShowFrost() {
        assertEquals(R.drawable.background_sunny, IconBackgroundUtil.getBackgroundResId("2", 1));
        assertEquals(R.drawable.background_frost, IconBackgroundUtil.getBackgroundResId("2", 0));
        assertEquals(R.drawable.background_frost_night, IconBackgroundUtil.getBackgroundResId("34", -3));
        assertEquals(R.drawable.background_snow, IconBackgroundUtil.getBackgroundResId("19", -3));
        assertEquals(R.drawable.background_thunder_night, IconBackgroundUtil.getBackgroundResId("42", 20));
        assertEquals(R.drawable.foreground_snow, IconBackgroundUtil.getForegroundResId(-1));
        assertEquals(R.drawable.foreground_sunny, IconBackgroundUtil.getForegroundResId(12));
    }
}
