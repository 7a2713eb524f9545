package com.ralsadex.joylockscreen.notification;

/**
 * <p> Object that to be bind to current notification can implements it.</p>
 */
public interface INotificationAdsBind {
}
