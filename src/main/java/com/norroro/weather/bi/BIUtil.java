/*
 * Holds a static enabled flag, starting true, and a fixed array of Android application package
 * names; the constructor is private, so the only instance is the one the nested holder class
 * creates on first use.
 */
package com.norroro.weather.bi;

public class BIUtil {

    private static boolean enabled = true;

    private BIUtil(){}

    public static final String[] WEATHER_APP_PACKAGES = {
            "com.weather.Weather",
            "com.accuweather.android.simpleweatherlite",
            "pandamonium.noaaweather",
            "com.yahoo.mobile.client.android.weather",
            "com.handmark.expressweather",
            "com.acmeaom.android.myradar",
            "com.aws.android",
            "com.gau.go.launcherex.gowidget.weatherwidget",
            "net.qihoo.launcher.widget.clockweather",
            "com.google.android.apps.genie.geniewidget"
    };

    private static class SingletonHolder {
        private static BIUtil INSTANCE = new BIUtil();
    }
}
