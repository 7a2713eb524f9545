/*
 * Background service that checks the lock-screen notification listener and forces the system to
 * rebind it when it is not running. onHandleIntent acts only when this app is in the enabled
 * listener packages and also passes SystemUtils' listener check. It then scans the running
 * services for LockNotificationListenerService in this process and, if it is absent, disables and
 * re-enables that component. On Android O and later, onCreate first puts the service in the
 * foreground.
 */
package com.ralsadex.joylockscreen.notification;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;

import java.util.List;

public final class NotificationCollectorMonitorService extends IntentService {
    @Override
    public void onCreate() {
        super.onCreate();
        // From O on a notification must name a channel, so a high-importance channel is created
        // before startForeground posts a minimal notification under id 334.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "weather_channel_lock_notification";
            NotificationChannel channel = new NotificationChannel(channelId, "weatherLockScreenNotification", android.app.NotificationManager.IMPORTANCE_HIGH);
            android.app.NotificationManager manager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notifications).build();
            startForeground(334, notification);
        }
    }

    public NotificationCollectorMonitorService() {
        super("NotificationCollectorMonitorService");
    }

    private void ensureCollectorRunning() {
        LogUtils.warn("NLS", "toggle rebind ensureCollectorRunning");
        ComponentName collectorComponent = new ComponentName(this, LockNotificationListenerService.class);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean collectorRunning = false;
        // If the system returns no list, the method returns without rebinding.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            return;
        }

        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                // Only an instance in this app's own process counts as running. A matching entry
                // under another pid still leads to a rebind.
                if (service.pid == android.os.Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        if (collectorRunning) {
            return;
        }
        toggleComponentRebind();
    }

    private void toggleComponentRebind() {
        LogUtils.warn("NLS", "toggle rebind NotificationListenerService");
        ComponentName component = new ComponentName(this, LockNotificationListenerService.class);
        PackageManager pm = getPackageManager();
        // Disabling and then re-enabling the listener component prompts the system to unbind and
        // bind it again.
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.warn("NLS", "toggle rebind NotificationListenerService  onHandleIntent");
        if (isListenerEnabled(getApplicationContext()) && SystemUtils.isNotificationListenerEnabled(getApplicationContext(), LockNotificationListenerService.class)) {
            // Any exception from the scan or the rebind is printed and swallowed, so the intent
            // finishes normally.
            try {
                ensureCollectorRunning();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks this app's package name against the packages the system lists as enabled notification
     * listeners.
     */
    private boolean isListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(this).contains(context.getPackageName());
    }
}
