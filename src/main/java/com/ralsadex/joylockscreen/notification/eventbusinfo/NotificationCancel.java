/*
 * Carries a single NotificationInfo reference through a setter and getter and prints it in
 * toString; the reference stays null until setNotificationInfo is called.
 */
package com.ralsadex.joylockscreen.notification.eventbusinfo;

import com.ralsadex.joylockscreen.notification.NotificationInfo;

public class NotificationCancel {

    private NotificationInfo mNotificationInfo;

    public NotificationInfo getNotificationInfo() {
        return mNotificationInfo;
    }

    public void setNotificationInfo(NotificationInfo notificationInfo) {
        mNotificationInfo = notificationInfo;
    }

    @Override
    public String toString() {
        return "NotificationCancel{" +
                "notificationInfo=" + mNotificationInfo +
                '}';
    }
}
