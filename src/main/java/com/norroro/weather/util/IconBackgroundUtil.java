package com.norroro.weather.util;

import com.norroro.weather.R;

/**
 * Maps a weather icon code (AccuWeather numbering: 1-32 day, 33-44 night) to the icon, page
 * background and foreground drawables.
 */
public class IconBackgroundUtil {

    private static final int SUNNY = 0;
    private static final int CLOUDY = 1;
    private static final int FOG = 2;
    private static final int RAIN = 3;
    private static final int THUNDER = 4;
    private static final int SNOW = 5;
    private static final int UNKNOWN = -1;

    private static final int[] DAY_ICONS = {R.drawable.ic_weather_sunny, R.drawable.ic_weather_cloudy,
            R.drawable.ic_weather_fog, R.drawable.ic_weather_rain, R.drawable.ic_weather_thunder,
            R.drawable.ic_weather_snow};
    private static final int[] NIGHT_ICONS = {R.drawable.ic_weather_sunny_night, R.drawable.ic_weather_cloudy_night,
            R.drawable.ic_weather_fog, R.drawable.ic_weather_rain, R.drawable.ic_weather_thunder,
            R.drawable.ic_weather_snow};
    private static final int[] WHITE_ICONS = {R.drawable.ic_weather_sunny_white, R.drawable.ic_weather_cloudy_white,
            R.drawable.ic_weather_fog_white, R.drawable.ic_weather_rain_white, R.drawable.ic_weather_thunder_white,
            R.drawable.ic_weather_snow_white};
    private static final int[] BLACK_ICONS = {R.drawable.ic_weather_sunny_black, R.drawable.ic_weather_cloudy_black,
            R.drawable.ic_weather_fog_black, R.drawable.ic_weather_rain_black, R.drawable.ic_weather_thunder_black,
            R.drawable.ic_weather_snow_black};
    private static final int[] DAY_BACKGROUNDS = {R.drawable.background_sunny, R.drawable.background_cloudy,
            R.drawable.background_fog, R.drawable.background_rain, R.drawable.background_thunder,
            R.drawable.background_snow};
    private static final int[] NIGHT_BACKGROUNDS = {R.drawable.background_sunny_night, R.drawable.background_cloudy_night,
            R.drawable.background_fog_night, R.drawable.background_rain_night, R.drawable.background_thunder_night,
            R.drawable.background_snow_night};

    private static int parseCode(String iconCode) {
        try {
            return Integer.parseInt(iconCode.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static int getKind(String iconCode) {
        switch (parseCode(iconCode)) {
            case 1: case 2: case 3: case 4: case 5: case 30: case 31: case 32:
            case 33: case 34: case 35: case 36: case 37:
                return SUNNY;
            case 6: case 7: case 8: case 38:
                return CLOUDY;
            case 11:
                return FOG;
            case 12: case 13: case 14: case 18: case 26: case 39: case 40:
                return RAIN;
            case 15: case 16: case 17: case 41: case 42:
                return THUNDER;
            case 19: case 20: case 21: case 22: case 23: case 24: case 25: case 29: case 43: case 44:
                return SNOW;
            default:
                return UNKNOWN;
        }
    }

    private static boolean isNight(String iconCode) {
        return parseCode(iconCode) >= 33;
    }

    /**
     * The coloured icon of the code, in its day or night form.
     */
    public static int getForecastIcon(String iconCode) {
        return isNight(iconCode) ? getNightIcon(iconCode) : getDayIcon(iconCode);
    }

    public static int getDayIcon(String iconCode) {
        int kind = getKind(iconCode);
        return kind == UNKNOWN ? R.drawable.ic_weather_unknown : DAY_ICONS[kind];
    }

    public static int getNightIcon(String iconCode) {
        int kind = getKind(iconCode);
        return kind == UNKNOWN ? R.drawable.ic_weather_unknown : NIGHT_ICONS[kind];
    }

    /**
     * Icon for a dark wallpaper.
     */
    public static int getWhiteIcon(String iconCode) {
        int kind = getKind(iconCode);
        return kind == UNKNOWN ? R.drawable.ic_weather_unknown_white : WHITE_ICONS[kind];
    }

    /**
     * Icon for a light wallpaper.
     */
    public static int getBlackIcon(String iconCode) {
        int kind = getKind(iconCode);
        return kind == UNKNOWN ? R.drawable.ic_weather_unknown_black : BLACK_ICONS[kind];
    }

    /**
     * The page background: clear skies at or below 0° show frost.
     */
    public static int getBackgroundResId(String iconCode, int temperature) {
        int kind = getKind(iconCode);
        boolean night = isNight(iconCode);
        if (kind == SUNNY && temperature <= 0) {
            return night ? R.drawable.background_frost_night : R.drawable.background_frost;
        }
        if (kind == UNKNOWN) {
            return R.drawable.background_clear;
        }
        return night ? NIGHT_BACKGROUNDS[kind] : DAY_BACKGROUNDS[kind];
    }

    /**
     * Ground under a dry sky: frozen at or below 0°.
     */
    public static int getForegroundResId(int temperature) {
        return temperature <= 0 ? R.drawable.foreground_snow : R.drawable.foreground_sunny;
    }

    /**
     * The forecast notification's background: the page background of the code, without the frost
     * that only a temperature at or below 0° selects.
     */
    public static int getNotificationBackground(String iconCode) {
        return getBackgroundResId(iconCode, Integer.MAX_VALUE);
    }
}
