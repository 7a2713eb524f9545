package com.ralsadex.joylockscreen.permissionapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.settings.passwordViews.NotificationGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionNotificationTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (LockApplication.getContext() != app) {
            LockApplication.getInstance().init(app, false);
        }
    }

    @Test
    public void notificationReminderTapOpensListenerSettingsWithItsGuideAndCancelsIt() {
        PermissionNotification.showNotificationPermissionNotification(app);
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, manager.getAllNotifications().size());
        Notification reminder = manager.getAllNotifications().get(0);

        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(OpenLockSwitchService.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildService(OpenLockSwitchService.class, tap).create().startCommand(0, 1);
        assertEquals(0, manager.getAllNotifications().size());

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(NotificationGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
