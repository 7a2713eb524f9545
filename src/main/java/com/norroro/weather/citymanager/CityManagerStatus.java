package com.norroro.weather.citymanager;

/**
 * The change payloads of the city manager list, one per row mode the item animator plays.
 */
public class CityManagerStatus {
    public static final String normalPayload = "normal";
    public static final String confirmPayload = "confirm";
    public static final String editPayload = "edit";
    public static final String noEditPayload = "noEdit";
}
