package com.ralsadex.joylockscreen.notification;

/**
 * <p>Listener that can be notified when a view state change.</p>
 */
public interface INotificationListener {
    void onShow();

    void onVisibilityChanged(boolean visible);

    void onHide();

    void onExpand();

    void onCollapse();

    void onDismiss();
}
