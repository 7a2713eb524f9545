package com.ralsadex.joylockscreen;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.ralsadex.joylockscreen.permissionapply.ApplyPermissionService;
import com.ralsadex.joylockscreen.permissionapply.OpenLockSwitchService;
import com.ralsadex.joylockscreen.settings.activity.OverlayGuideActivity;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.wallpaper.PictorialUpdater;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialSQLiteOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionReminderTest {

    @After
    public void tearDown() throws Exception {
        LockTestSupport.reset();
    }

    @Test
    public void dateChangeWithLockOnPostsReminderWhoseTapOpensItsSettingsAndGuide() throws Exception {
        Application app = LockTestSupport.start(true);
        LockTestSupport.startLockService();
        // the wallpaper list fills on the database thread while its first reader copies it, so
        // that thread waits until the updater the date change uses has been made
        ExecutorService database = ReflectionHelpers.getField(PictorialSQLiteOpenHelper.getInstance(), "mExecutor");
        CountDownLatch hold = new CountDownLatch(1);
        database.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        PictorialUpdater.getInstance();
        hold.countDown();
        database.submit(() -> { }).get();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // the very first daily check only records itself, so two date changes
        for (int day = 0; day < 2; day++) {
            SpUtils.setDate("19700101");
            shadowOf(app).clearStartedServices();
            LockTestSupport.broadcast(app, Intent.ACTION_TIME_CHANGED);
            Intent check = shadowOf(app).getNextStartedService();
            assertEquals(ApplyPermissionService.class.getName(), check.getComponent().getClassName());
            ServiceController<ApplyPermissionService> service =
                    Robolectric.buildService(ApplyPermissionService.class, check).create().startCommand(0, day);
            shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        }

        // with the lock on and no overlay permission, that reminder comes first
        assertEquals(1, reminders(notifications));
        Notification reminder = notifications.getNotification("lockscreensdk", 4104);
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(4, tap.getIntExtra("applyType", -1));
        Robolectric.buildService(OpenLockSwitchService.class, tap).create().startCommand(0, 1);
        assertEquals(0, reminders(notifications));
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(app).getNextStartedActivity().getAction());
        LockTestSupport.idleFor(250);
        assertEquals(OverlayGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static int reminders(ShadowNotificationManager notifications) {
        int count = 0;
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            if ("lockscreensdk".equals(posted.getTag())) {
                count++;
            }
        }
        return count;
    }
}
