/*
 * Posts the type 0 notification from NotificantionFactory by calling its show().
 */
package com.norroro.weather.notification;

public class WeatherNotificationManager {
    public static void showResidentNotification(){
        INotification weatherResidentNotification = NotificantionFactory.createNotification(0);
        weatherResidentNotification.show();
    }
}
