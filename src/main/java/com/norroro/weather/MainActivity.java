package com.norroro.weather;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * The main screen. Smallest form the weather data area needs: its start intent and the state
 * the notifications and the update service read.
 */
public class MainActivity extends AppCompatActivity {

    public static boolean forceAlertNotification;

    public static boolean needRefresh;

    private static String currentLocationKey;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * The location key of the city on screen, or null when none is shown.
     */
    public static String getCurrentLocationKey() {
        return currentLocationKey;
    }
}
