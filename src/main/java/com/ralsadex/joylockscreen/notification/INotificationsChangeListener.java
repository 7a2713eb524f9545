package com.ralsadex.joylockscreen.notification;

/**
 * <p> Listener that can be notified when a notification changed.<br/>
 */
public interface INotificationsChangeListener {
    void onNotificationAdded(int count);

    void onNotificationMoved(int pre, int cur);

    void onNotificationRemoved(int count);

    void onNotificationUpdated(int count);

    void onNotificationCleared(int count);
}
