package com.ralsadex.joylockscreen.notification;

/**
 * Listener that can be notified when the notification layout state change.
 */
public interface INotificationsLayoutChange {

    void onLayoutExpanded();

    void onLayoutCollapsed();
}
