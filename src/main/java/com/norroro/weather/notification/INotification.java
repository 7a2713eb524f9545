/*
 * Contract for a notification that posts itself when show() is called.
 */
package com.norroro.weather.notification;

public interface INotification {
    void show();
}
