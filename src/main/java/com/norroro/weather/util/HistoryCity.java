/*
 * Serializable holder pairing a city name with its location key, accessed through plain getters
 * and setters.
 */
package com.norroro.weather.util;

import java.io.Serializable;

public class HistoryCity implements Serializable {
    /**
     * Both fields start null until set, and toString then prints "null" for them.
     */
    String cityname;
    String locationkey;

    public String getCityName() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getLocationkey() {
        return locationkey;
    }

    public void setLocationkey(String locationkey) {
        this.locationkey = locationkey;
    }

    @Override
    public String toString() {
        return "HistoryCity [cityname=" + cityname + ", locationkey="
                + locationkey + "]";
    }

}
