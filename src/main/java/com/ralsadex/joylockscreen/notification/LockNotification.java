/*
 * Holds one lock-screen card's notifications: a current NotificationInfo plus optional older ones
 * stacked behind it. When a different notification arrives, replaceNotification moves the current
 * one onto the stack. When the current one is removed, removeNotification promotes the earliest
 * stacked entry. collectAll splits the group back into single entries. The stack may be null or
 * empty, and both mean nothing is stacked.
 */
package com.ralsadex.joylockscreen.notification;

import android.support.annotation.NonNull;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class LockNotification {
    private boolean foreground = false;
    private NotificationInfo notification;
    private ArrayList<NotificationInfo> stackedNotifications;

    public LockNotification(NotificationInfo sbn, boolean foreground) {
        this.notification = sbn;
        this.foreground = foreground;
    }

    void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Example: current A, stack [B], new B2 that is the same notification as B. B is dropped from
     * the stack, A is pushed, giving stack [A] and current B2. If newInfo matches the current one,
     * it only replaces it.
     */
    void replaceNotification(NotificationInfo newInfo) {
        if (newInfo == null) {
            return;
        }

        if (!newInfo.isSameNotificationAs(notification)) {
            if (stackedNotifications == null) {
                stackedNotifications = new ArrayList<NotificationInfo>(4);
            }

            for (int i = 0; i < stackedNotifications.size(); i++) {
                if (newInfo.isSameNotificationAs(stackedNotifications.get(i))) {
                    stackedNotifications.remove(i);
                    break;
                }
            }
            stackedNotifications.add(notification);
            notification = newInfo;
        } else {
            notification = newInfo;
        }
    }

    /**
     * Appends the other group's stacked entries, then its current one, so they land behind this
     * group's current notification, which stays unchanged.
     */
    void mergeFrom(LockNotification other) {
        if (other == null) {
            return;
        }
        if (stackedNotifications == null) {
            stackedNotifications = new ArrayList<NotificationInfo>(4);
        }

        if (!other.isStackEmpty()) {
            stackedNotifications.addAll(other.getStackedNotifications());
        }

        stackedNotifications.add(other.getNotification());
    }

    /**
     * Returns -1 if oldInfo is null, belongs to another package or matches nothing. Returns 0 if
     * it was the current notification and nothing was stacked; the current notification is then
     * null and the accessors that read it must not be called. Returns 1 otherwise.
     */
    int removeNotification(NotificationInfo oldInfo) {
        int removeResult = -1;

        if (oldInfo == null || !oldInfo.getPackageName().equals(notification.getPackageName())) {
            return removeResult;
        }

        String pkgName = oldInfo.getPackageName();
        int idInApp = oldInfo.getId();

        if (notification.isSameNotification(pkgName, idInApp)) {
            notification = null;

            if (stackedNotifications != null && stackedNotifications.size() != 0) {
                // Promotes index 0, the earliest entry stacked.
                notification = stackedNotifications.remove(0);
                if (stackedNotifications.size() == 0) {
                    stackedNotifications = null;
                }

                removeResult = 1;
            } else {
                stackedNotifications = null;

                removeResult = 0;
            }
        } else if (stackedNotifications != null && stackedNotifications.size() != 0) {
            for (int i = 0; i < stackedNotifications.size(); i++) {
                if (stackedNotifications.get(i).isSameNotification(pkgName, idInApp)) {
                    stackedNotifications.remove(i);
                    removeResult = 1;
                    break;
                }
            }
        }

        return removeResult;
    }


    /**
     * add each stacked notification first, then the current one, as separate entries
     * @param container list that receives the entries
     */
    void collectAll(@NonNull ArrayList<LockNotification> container) {
        if (stackedNotifications != null && stackedNotifications.size() > 0) {
            for (NotificationInfo v : stackedNotifications) {
                container.add(new LockNotification(v, false));
            }

            // After the stacked entries are copied out, the stack is dropped, leaving only the
            // current notification here.
            stackedNotifications.clear();
            stackedNotifications = null;
        }

        // Each entry, the current one included, becomes its own group marked as not foreground.
        container.add(new LockNotification(notification, false));
    }

    ArrayList<NotificationInfo> getStackedNotifications() {
        return stackedNotifications;
    }

    boolean isStackEmpty() {
        return stackedNotifications == null || stackedNotifications.isEmpty();
    }

    public void updateNotification(NotificationInfo sbn) {
        notification.updateFrom(sbn);
    }

    public boolean isClearable() {
        return notification.isCustomView();
    }

    boolean matchesPackage(String pkgName) {
        return notification.isSamePackage(pkgName);
    }

    public String getKey() {
        return notification.getPackageName();
    }

    public boolean getForeground() {
        return this.foreground;
    }

    public RemoteViews getRemoteViews() {
        return notification.getRemoteViews();
    }

    boolean matches(String pkgName, int id) {

        return notification.isSameNotification(pkgName, id);
    }

    @Override
    public String toString() {
        return notification != null ? notification.toString() : "null";
    }

    public NotificationInfo getNotification() {
        return notification;
    }

    public int getCount() {
        // Example: two stacked entries give 3.
        return (stackedNotifications == null) ? 1 : (stackedNotifications.size() + 1);
    }

    public String getNotificationTag() {
        return notification.appName;
    }

    int getPriority() {
        return notification.getPriority();
    }
}
