/*
 * Receives system notification callbacks and republishes the ones that pass as NotifyMessageInfo
 * events on the event bus. Settings, the block list and all per-notification checks run on
 * HandlerThreadHelper's single thread, so the settings load queued in onCreate is done before any
 * queued notification is checked. Three seconds after creation, the notifications already showing
 * are replayed, oldest first. NotifySettingUpdate and NotificationCancel events reload the block
 * list, switch grouping, turn delivery on or off, or cancel a notification in the system.
 */
package com.ralsadex.joylockscreen.notification;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.notification.eventbusinfo.NotificationCancel;
import com.ralsadex.joylockscreen.notification.eventbusinfo.NotifyMessageInfo;
import com.ralsadex.joylockscreen.notification.setting.AppInfo;
import com.ralsadex.joylockscreen.notification.setting.NotificationSettingHelper;
import com.ralsadex.joylockscreen.notification.setting.NotifySettingUpdate;
import com.ralsadex.joylockscreen.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Raw Subscriber, so one onEvent receives both registered event types, which it tells apart with
 * instanceof.
 */
public class LockNotificationListenerService extends NotificationListenerService implements Subscriber {

    /**
     * Filled and replaced only by full reloads from the settings database.
     */
    private List<AppInfo> blockedApps = new ArrayList<AppInfo>();

    private boolean showContent = false;

    /**
     * Starts true, so notifications that arrive before the settings load are still queued.
     */
    private boolean enabled = true;
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.verbose("NLS", "onBind");
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info("NLS", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info("NLS", "onCreate");

        // Paired with the unregister calls in onDestroy.
        EventbusCenter.getInstance().register(NotifySettingUpdate.class, this);
        EventbusCenter.getInstance().register(NotificationCancel.class, this);

        HandlerThreadHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // showContent holds the isContentHidden() value and is passed to setSilent() and
                // setShowInLockScreen().
                showContent = NotificationSettingHelper.getInstance().isContentHidden();
                enabled = NotificationSettingHelper.getInstance().isNotifyEnabled();
                blockedApps.addAll(NotificationSettingHelper.getInstance().getDbUtils().getAll());
                NotificationInfoManager.getInstance().registerEvents();
            }
        });

        // Runs on the same thread as the settings load above, so the replay uses the loaded block
        // list and flags.
        HandlerThreadHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                postActiveNotifications();
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("NLS", "onDestroy");

        EventbusCenter.getInstance().unregister(NotifySettingUpdate.class, this);
        EventbusCenter.getInstance().unregister(NotificationCancel.class, this);

        // Starts NotificationCollectorMonitorService every time this listener is destroyed.
        Intent monitorService = new Intent(this, NotificationCollectorMonitorService.class);
        startService(monitorService);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification notification) {
        LogUtils.info("NLS", "onNotificationPosted");

        // Checked on the callback thread, so nothing is queued while delivery is off.
        if(!enabled) {
            return;
        }

        if(notification == null) {
            return;
        }

        HandlerThreadHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String packageName = notification.getPackageName();

                if (isBlockedPackage(packageName)) {
                    return;
                }

                // 系统通知过滤
                if (isFiltered(notification)) {
                    return;
                }

                EventbusCenter.getInstance().post(new NotifyMessageInfo.Builder(notification).setSilent(showContent).setShowInLockScreen(showContent).build());
            }
        });
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification notification) {
        // Removals are passed on without the enabled, block-list or filter checks.
        HandlerThreadHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EventbusCenter.getInstance().post(new NotifyMessageInfo.Builder(notification).setOngoing(true).build());
            }
        });
    }

    /**
     * Clears first so that entries deleted from the database disappear too.
     */
    private void reloadBlockedApps() {
        blockedApps.clear();
        blockedApps.addAll(NotificationSettingHelper.getInstance().getDbUtils().getAll());
    }

    @Override
    public void onEvent(Object o) {
        if(o instanceof NotifySettingUpdate) {
            // Type 0 reloads the block list, type 1 reacts to the content setting, and type 2
            // turns delivery on or off. Other values are ignored.
            switch (((NotifySettingUpdate) o).type) {
                case 0:
                    reloadBlockedApps();
                    break;
                case 1: {
                    boolean hideContent = NotificationSettingHelper.getInstance().isContentHidden();
                    // Only a real change updates the field and regroups, passing the new value on.
                    if (showContent != hideContent) {
                        showContent = hideContent;
                        NotificationInfoManager.getInstance().applyGroupingMode(hideContent);
                    }
                }
                    break;
                case 2:

                    boolean notifyEnabled = NotificationSettingHelper.getInstance().isNotifyEnabled();
                    if(enabled != notifyEnabled) {
                        enabled = notifyEnabled;
                        if(enabled) {
                            // When delivery is turned back on, the handler thread reloads the
                            // block list and then replays the notifications still showing.
                            HandlerThreadHelper.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    reloadBlockedApps();
                                    postActiveNotifications();
                                }
                            });
                        } else {
                            // When delivery is turned off, everything already handed to
                            // NotificationInfoManager is cleared.
                            NotificationInfoManager.getInstance().clearAllNotifications();
                        }
                    }
                    break;
            }
        } else if(o instanceof NotificationCancel) {
            NotificationCancel notificationCancel = (NotificationCancel) o;
            LogUtils.info("NLS", notificationCancel.toString());
            NotificationInfo info = notificationCancel.getNotificationInfo();
            if(info != null) {
                // KITKAT_WATCH is API 20, so API 21 and later cancel by key and older versions by
                // package, tag and id.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    cancelNotification(info.getKey());
                } else {
                    cancelNotification(info.getPackageName(), info.getTag(), info.getId());
                }
            }
        }
    }

    /**
     * Whether NotificationFilterHelper filters this notification out.
     */
    private boolean isFiltered(StatusBarNotification statusBarNotification) {
        return	NotificationFilterHelper.shouldFilter(statusBarNotification);
    }

    /**
     * 判断是否是被黑名单屏蔽的
     */
    private boolean isBlockedPackage(String pkgName) {
        boolean result = false;
        // Linear scan that stops at the first matching package.
        for(AppInfo info : blockedApps) {
            if(pkgName.equals(info.packageName)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 加载锁屏之前未读的通知
     */
    private void postActiveNotifications() {
        if(!enabled) {
            return;
        }

        try {
            // Notifications come only from this listener's own active set; each one passes the
            // same block-list and filter checks as a new post.
            StatusBarNotification[] sbns = getActiveNotifications();
            if(sbns != null) {
                ArrayList<StatusBarNotification> sbnsList = new ArrayList<StatusBarNotification>(Arrays.asList(sbns));
                // Sorted by ascending post time, so the oldest is posted first and the newest
                // last.
                Collections.sort(sbnsList, new Comparator<StatusBarNotification>(){
                    @Override
                    public int compare(StatusBarNotification s, StatusBarNotification s2) {
                        return comparePostTime(s, s2);
                    }

                    public int comparePostTime(StatusBarNotification s, StatusBarNotification s2) {
                        // A three-way comparison, because subtracting two long times and casting
                        // to int could truncate. Example: 1000 vs 2500 gives -1.
                        return s.getPostTime() > s2.getPostTime() ? 1 : s.getPostTime() < s2.getPostTime() ? -1 : 0;
                    }
                });
                for(StatusBarNotification statusBarNotification : sbnsList) {
                    if(isBlockedPackage(statusBarNotification.getPackageName())) {
                        continue;
                    }

                    // 系统通知过滤
                    if(isFiltered(statusBarNotification)) {
                        continue;
                    }

                    EventbusCenter.getInstance().post(new NotifyMessageInfo.Builder(statusBarNotification).setSilent(showContent).setShowInLockScreen(showContent).build());
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
