package com.ralsadex.joylockscreen.permissionapply;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralsadex.joylockscreen.R;

/**
 * The daily permission reminders. Each is posted under the tag "lockscreensdk" with an id made
 * from its applyType; a tap starts {@link OpenLockSwitchService} with that applyType, which opens
 * the matching settings page or guide and cancels the reminder.
 */
public class PermissionNotification {

    private static final String TAG = "lockscreensdk";
    private static final String CHANNEL_ID = "weather_channel_lock_permission";
    private static final String SILENT_CHANNEL_ID = "weather_channel_lock_permission_silent";
    private static final int ID_BASE = 4100;

    private static final int TYPE_WEATHER_LOCK = 0;
    private static final int TYPE_CHARGE = 1;
    private static final int TYPE_USAGE = 2;
    private static final int TYPE_NOTIFICATION = 3;
    private static final int TYPE_OVERLAY = 4;
    private static final int TYPE_PASSWORD = 5;
    private static final int TYPE_SYSTEM_LOCK = 6;

    private static final int[] TITLES = {R.string.reminder_weather_lock, R.string.reminder_charge,
            R.string.reminder_usage, R.string.reminder_notification, R.string.reminder_overlay,
            R.string.reminder_password, R.string.reminder_system_lock};

    private PermissionNotification() {
    }

    public static void showWeatherLockNotification(Context context) {
        show(context, TYPE_WEATHER_LOCK, false);
    }

    public static void showChargeNotification(Context context) {
        show(context, TYPE_CHARGE, false);
    }

    public static void showCameraPermissionNotification(Context context) {
        show(context, TYPE_USAGE, false);
    }

    public static void showNotificationPermissionNotification(Context context) {
        show(context, TYPE_NOTIFICATION, false);
    }

    public static void showOverlayPermissionNotification(Context context) {
        show(context, TYPE_OVERLAY, false);
    }

    public static void showPasswordNotification(Context context) {
        show(context, TYPE_PASSWORD, false);
    }

    public static void showSystemLockscreenNotification(Context context) {
        show(context, TYPE_SYSTEM_LOCK, false);
    }

    /**
     * Posts the reminder with this id again, without sound or vibration.
     */
    public static void postSilentNotification(Context context, int notificationId) {
        int type = notificationId - ID_BASE;
        if (type >= 0 && type < TITLES.length) {
            show(context, type, true);
        }
    }

    private static void show(Context context, int type, boolean silent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = ID_BASE + type;
        String channelId = silent ? SILENT_CHANNEL_ID : CHANNEL_ID;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.reminder_channel),
                    silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
            if (!silent) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            }
        }
        Intent intent = new Intent(context, OpenLockSwitchService.class);
        intent.putExtra("applyType", type);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("isAutoCancel", true);
        PendingIntent pendingIntent = PendingIntent.getService(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(context.getString(TITLES[type]))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(TAG, notificationId, builder.build());
    }
}
