/*
 * Maps a numeric type to a shared instance: 0 gives WeatherResidentNotification, 1
 * WeatherNotification and 2 TReportNotification.
 */
package com.norroro.weather.notification;

public class NotificantionFactory {

    public static INotification createNotification(int notificationType) {
        INotification notification = null;

        // Any other type leaves the result null, so a caller has to check it before calling
        // show().
        switch (notificationType) {
            case 0:
                notification = WeatherResidentNotification.getInstance();
                break;
            case 1:
                notification = WeatherNotification.getInstance();
                break;
            case 2:
                notification = TReportNotification.getInstance();
                break;
        }

        return notification;
    }
}
