/*
 * Keeps the ordered list of lock-screen notification entries and tells a weakly held change
 * listener which positions changed. Once registerEvents has subscribed it to EventbusCenter,
 * onEvent turns NotifyMessageInfo events into additions or removals. NotificationClear events
 * become full or per-package clears. Every method that changes the list synchronizes on this
 * instance. Silent notifications are grouped one entry per package, and others are matched by
 * package and id. New entries go through insertNotification, which ranks them by priority and
 * leaves room for the ad slot from NotificationAdsManager.
 */
package com.ralsadex.joylockscreen.notification;

import android.text.TextUtils;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.notification.eventbusinfo.NotificationClear;
import com.ralsadex.joylockscreen.notification.eventbusinfo.NotifyMessageInfo;
import com.ralsadex.joylockscreen.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class NotificationInfoManager implements Subscriber {
    private final ArrayList<LockNotification> notifications = new ArrayList<>(12);
    /**
     * Held weakly so this process-wide singleton does not keep the listener alive. Every callback
     * checks get() for null first.
     */
    private WeakReference<INotificationsChangeListener> listenerRef;

    /**
     * While this is true, onEvent drops every incoming event rather than queueing it.
     */
    private boolean isCleanAllAnimating = false;

    private boolean isRegistered = false;

    private NotificationInfoManager() {
    }

    private static class SingletonHolder {
        static NotificationInfoManager instance = new NotificationInfoManager();
    }

    public static NotificationInfoManager getInstance() {
        return SingletonHolder.instance;
    }

    public void registerEvents() {
        if (!isRegistered) {
            isRegistered = true;
            EventbusCenter.getInstance().register(NotifyMessageInfo.class, this);
            EventbusCenter.getInstance().register(NotificationClear.class, this);
        }
    }

    /**
     * Unregistering also clears the list and notifies the listener. The flag ends false either
     * way.
     */
    public void unregisterEvents() {
        if (isRegistered) {
            EventbusCenter.getInstance().unregister(NotifyMessageInfo.class, this);
            EventbusCenter.getInstance().unregister(NotificationClear.class, this);
            clearAllNotifications();
        }
        isRegistered = false;
    }

    void setChangeListener(INotificationsChangeListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    ArrayList<LockNotification> getNotifications() {
        return notifications;
    }

    /**
     * Cancels each non-null entry through NotificationManager, empties the list and returns how
     * many entries there were. The listener is not notified.
     */
    synchronized int cancelAllNotifications() {
        int result = notifications.size();
        for (LockNotification item : notifications) {
            if (null != item) {
                NotificationManager.cancelNotification(item);
            }
        }
        notifications.clear();
        return result;
    }

    private synchronized void addNotification(NotificationInfo info, boolean isSilent) {
        if (null != info) {
            LogUtils.warn("NLS", "add notification:  isHideContent: "+isSilent+"; " + info.toString());
            // Silent notifications are stacked by package. All current entries of the package are
            // collected first, since there may be zero, one or several.
            if (isSilent) {
                String pkg = info.getPackageName();
                LockNotification notification;
                // The new notification may replace multiples. Since there might not
                // be a current notification for the specified package, we collect all
                // potential replaces first.
                ArrayList<Integer> packageMatches = new ArrayList<>(4);
                int index = 0;
                // Collects every index holding pkg: for a list A, B, A and pkg A this yields 0 and
                // 2.
                do {
                    index = findPackageIndexFrom(pkg, index);
                    if (index >= 0) {
                        packageMatches.add(index);
                        index++;
                    } else {
                        break;
                    }
                } while (true);

                switch (packageMatches.size()) {
                    case 0:
                        // Easy. There's currently no notification of this package
                        // Create new stacked icon
                        notification = new LockNotification(info, true);
                        insertNotification(notification);
                        if (null != listenerRef && null != listenerRef.get()) {
                            listenerRef.get().onNotificationAdded(0);
                        }
                        return;
                    case 1:
                        int foundIndex = packageMatches.get(0);
                        // An entry already at the top is updated in place. One further down is
                        // taken out, updated and reinserted by priority.
                        if (foundIndex == 0) {
                            notification = notifications.get(foundIndex);
                        } else {
                            notification = notifications.remove(foundIndex);
                        }
                        // already foreground, merge or replace
                        notification.setForeground(true);
                        notification.replaceNotification(info);
                        if (foundIndex != 0) {
                            insertNotification(notification);
                        }
                        if (null != listenerRef && null != listenerRef.get()) {
                            listenerRef.get().onNotificationMoved(foundIndex, 0);
                        }
                        return;
                    default:
                        // Now this is crazy. We already have multiple notifications of this
                        // package and will need to merge them into one and remove the rest.
                        notification = new LockNotification(info, true);
                        // Every match is merged into the new entry before any is removed, so the
                        // collected indices stay valid while merging.
                        for (int i = 0; i < packageMatches.size(); i++) {
                            index = packageMatches.get(i);
                            LockNotification current = notifications.get(index);
                            notification.mergeFrom(current);
                        }
                        for (int i = 0; i < packageMatches.size(); i++) {
                            // Each earlier removal shifts later entries left by one, hence the
                            // minus i: matches 0 and 2 are removed at 0 and then at 1.
                            index = packageMatches.get(i) - i;
                            notifications.remove(index);
                        }
                        insertNotification(notification);
                        if (null != listenerRef && null != listenerRef.get()) {
                            listenerRef.get().onNotificationMoved(0, Math.max(notifications.size() - 1, index));
                        }
                        return;
                }
            } else {
                // Other notifications match on package and id. A match is updated in place and
                // keeps its position.
                int index = indexOfNotification(info);
                if (index < 0) {
                    LockNotification notification = new LockNotification(info, false);
                    insertNotification(notification);
                    if (null != listenerRef && null != listenerRef.get()) {
                        listenerRef.get().onNotificationAdded(0);
                    }
                } else {
                    LockNotification notification = notifications.get(index);
                    notification.updateNotification(info);
                    if (null != listenerRef && null != listenerRef.get()) {
                        listenerRef.get().onNotificationRemoved(index);
                    }
                }
            }
        }
    }

    /**
     * Returns the display position, which counts the ad slot, while list indices leave the ad out.
     */
    private int insertNotification(LockNotification notification) {
        int count = notifications.size();
        boolean hasAd = NotificationAdsManager.getInstance().hasAd();

        int adCount = hasAd ? 1 : 0;
        int index = 0;
        // Only the first two display positions are tried. Lower priority numbers rank higher, and
        // the new entry goes before the first item whose priority is equal or greater. With an ad,
        // position 0 counts as priority -100, so nothing outranks it.
        for (; index < 2 && index < count; index++) {
            int priority = index == 0 ?
                    (hasAd ? -100 : notifications.get(index).getPriority())
                    : notifications.get(Math.max(index - adCount, 0)).getPriority();
            if (notification.getPriority() <= priority) {
                notifications.add(Math.max(index - adCount, 0), notification);
                return index;
            }
        }

        // If neither position fits, the entry still lands at display position min(count, 2). With
        // no ad, ten entries and a priority worse than the top two, it goes to list index 2, not
        // to the end. With an ad, priorities 5 and 10 and a new 7: position 0 fails against -100
        // and position 1 fails against 5. It goes to list index 1, and 2 is returned.
        notifications.add(Math.max(index - adCount, 0), notification);
        return index;
    }

    synchronized int removeNotification(LockNotification notification) {
        if (notification == null) {
            return -1;
        } else {
            // Finds the entry by the package and id of its own info, so a different object for the
            // same notification is removed too. Returns -1 when the entry is absent or null.
            int index = indexOfNotification(notification.getNotification());
            if (index >= 0) {
                notifications.remove(index);
            }
            return index;
        }
    }

    /**
     * Out-of-range indices return null instead of throwing.
     */
    synchronized LockNotification removeNotificationAt(int index) {
        if (index >= 0 && index < notifications.size()) {
            return notifications.remove(index);
        } else {
            return null;
        }
    }

    private synchronized void removeNotificationInfo(NotificationInfo notificationInfo) {
        if (null != notificationInfo) {
            LogUtils.warn("NLS", "remove notification: " + notificationInfo.toString());
            for (int i = 0; i < notifications.size(); i++) {
                LockNotification notification = notifications.get(i);
                // The entry reports -1 when the info is not in it and 1 when the entry still
                // exists after the removal. Any other value drops the whole entry. The loop stops
                // at the first entry that matched.
                int matchResult = notification.removeNotification(notificationInfo);
                switch (matchResult) {
                    case -1:
                        break;
                    case 1:
                        if (null != listenerRef && null != listenerRef.get()) {
                            listenerRef.get().onNotificationRemoved(i);
                        }
                        return;
                    default:
                        notifications.remove(i);
                        if (null != listenerRef && null != listenerRef.get()) {
                            listenerRef.get().onNotificationUpdated(i);
                        }
                        return;
                }
            }
        }
    }

    private int indexOfNotification(NotificationInfo info) {
        if (null != info) {
            String pkg = info.getPackageName();
            int id = info.getId();
            for (int i = 0; i < notifications.size(); i++) {
                LockNotification notification = notifications.get(i);
                if (notification.matches(pkg, id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    int findPackageIndexFrom(String pkg, int from) {
        if (!TextUtils.isEmpty(pkg)) {
            // A negative start is treated as 0, and an empty package never matches.
            int index = Math.max(0, from);
            while (index < notifications.size()) {
                LockNotification notification = notifications.get(index);
                if (notification.matchesPackage(pkg)) {
                    return index;
                } else {
                    index++;
                }
            }
        }
        return -1;
    }

    @Override
    public void onEvent(Object event) {
        LogUtils.warn("NLS", "NotificationInfoManager onEvent isCleanAllNotificationAnimating: " + isCleanAllAnimating);
        if (!isCleanAllAnimating) {
            if (event instanceof NotifyMessageInfo) {
                NotifyMessageInfo info = (NotifyMessageInfo) event;
                // An ongoing notification is removed rather than added.
                if (info.isOngoing()) {
                    removeNotificationInfo(info.getNotificationInfo());
                } else {
                    addNotification(info.getNotificationInfo(), info.isSilent());
                }
            } else if (event instanceof NotificationClear) {
                NotificationClear data = (NotificationClear) event;
                if (data.isClearAll()) {
                    clearAllNotifications();
                } else {
                    removeNotificationsOfPackages(data.getKeys());
                }
            }
        }
    }

    int getCount() {
        return notifications.size();
    }

    void clearAllNotifications() {
        if (!notifications.isEmpty()) {
            // The count is taken before clearing so the listener learns how many entries went. An
            // empty list sends no callback.
            int count = notifications.size();
            synchronized (this) {
                notifications.clear();
            }
            if (null != listenerRef && null != listenerRef.get()) {
                listenerRef.get().onNotificationCleared(count);
            }
        }
    }

    void applyGroupingMode(boolean collapseMode) {
        if (!notifications.isEmpty()) {
            if (collapseMode) {
                mergeByPackage();
            } else {
                collectPackageNames();
            }
        }
    }

    private synchronized void mergeByPackage() {
        int count = notifications.size();
        HashMap<String, LockNotification> packageLists = new HashMap<>(count);
        // Entries sharing a key collapse into the first one seen, which is set to foreground and
        // absorbs the later ones. The scan stops at a null entry, and entries after it are not
        // carried over. The rebuilt list follows HashMap iteration order, not the previous order.
        for (LockNotification notification : notifications) {
            if (null == notification) {
                break;
            }
            String key = notification.getKey();
            LockNotification pkgNotification = packageLists.get(key);
            if (null == pkgNotification) {
                packageLists.put(key, notification);
                notification.setForeground(true);
            } else {
                pkgNotification.mergeFrom(notification);
            }
        }
        notifications.clear();
        notifications.addAll(packageLists.values());
        if (null != listenerRef && null != listenerRef.get()) {
            listenerRef.get().onNotificationMoved(0, notifications.size());
        }
    }

    private synchronized void collectPackageNames() {
        int count = notifications.size();
        // Each entry writes its contained notifications into the new list, so the expanded list
        // may be longer than the old one.
        ArrayList<LockNotification> list = new ArrayList<>(count * 2);
        for (int i = 0; i < count; i++) {
            LockNotification notification = notifications.get(i);
            notification.collectAll(list);
        }
        notifications.clear();
        notifications.addAll(list);
        if (null != listenerRef && null != listenerRef.get()) {
            listenerRef.get().onNotificationMoved(0, notifications.size());
        }
    }

    private void removeNotificationsOfPackages(ArrayList<String> pkgs) {
        if (null != pkgs && !pkgs.isEmpty()) {
            if (notifications.size() == 0) {
                return;
            }
            int count = notifications.size();
            synchronized (this) {
                for (String pkg : pkgs) {
                    for (int i = 0; i < notifications.size(); i++) {
                        LockNotification notification = notifications.get(i);
                        if (pkg.equals(notification.getKey())) {
                            // Stepping i back after a removal re-checks the entry that slid into
                            // index i.
                            notifications.remove(i);
                            i--;
                        }
                    }
                    // Once the list is empty, the remaining packages are not scanned.
                    if (notifications.size() == 0) {
                        break;
                    }
                }
            }
            // The listener gets the count from before the removals.
            if (null != listenerRef && null != listenerRef.get()) {
                listenerRef.get().onNotificationMoved(0, count);
            }
        }
    }

    void setCleanAllAnimating(boolean state) {
        this.isCleanAllAnimating = state;
    }

}
