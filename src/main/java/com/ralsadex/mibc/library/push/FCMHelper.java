package com.ralsadex.mibc.library.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.receiver.PushInternalBroadcastReceiver;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;

/**
 * Turns a push message into a notification, now or at its scheduled time.
 */
public class FCMHelper {
    private static final String TAG = "FCMHelper";
    private static final String CHANNEL_ID = "push_channel";
    public static final String EXTRA_LIBRARY_MESSAGE = "com.ralsadex.push.library_message";

    /**
     * @param json the "data" entry of the FCM payload; null or broken JSON is dropped
     */
    public static void parseMessage(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            PLog.e(TAG, "message data is empty");
            return;
        }
        Message message;
        try {
            message = new Gson().fromJson(json, Message.class);
        } catch (Exception e) {
            PLog.printStackTrace(e);
            return;
        }
        if (message == null) {
            return;
        }
        Stats.uploadPushMsg(context, message, "10");
        handleMessage(context, message);
    }

    public static void handleMessage(Context context, Message message) {
        if (message.startActivityIntent == null && !TextUtils.isEmpty(message.intentUri)) {
            try {
                message.startActivityIntent = Intent.parseUri(message.intentUri, 0);
            } catch (Exception e) {
                PLog.printStackTrace(e);
            }
        }
        if (message.showTime > System.currentTimeMillis()) {
            scheduleShow(context, message);
            return;
        }

        Intent local = new Intent(TclPusher.ACTION_MESSAGE);
        local.putExtra(EXTRA_LIBRARY_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(local);

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TclPusher.ISSHOWNOTIFICATION, true)) {
            PLog.i(TAG, "notifications are off, message %d not shown", message.id);
            return;
        }
        showNotification(context, message);
        if (message.dismissTime > 0) {
            Intent dismiss = new Intent(context, PushInternalBroadcastReceiver.class);
            dismiss.setAction(PushInternalBroadcastReceiver.ACTION_SPECIFIC_TIME_DISMISS);
            dismiss.putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE_ID, message.id);
            setAlarm(context, message.dismissTime, PendingIntent.getBroadcast(context, message.id, dismiss, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private static void showNotification(Context context, Message message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(context, PushInternalBroadcastReceiver.class);
        click.setAction(PushInternalBroadcastReceiver.ACTION_CLICK_FROM_NOTIFICATION);
        click.putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE, message);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true)
                .setVisibility(message.showOnLockScreen ? NotificationCompat.VISIBILITY_PUBLIC : NotificationCompat.VISIBILITY_PRIVATE)
                .setContentIntent(PendingIntent.getBroadcast(context, message.id, click, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        nm.notify(message.id, notification);
        Stats.uploadPushMsg(context, message, "20");
    }

    private static void scheduleShow(Context context, Message message) {
        long at = message.showTime;
        // handed back by the alarm, the message is shown at once
        message.showTime = 0;
        Intent show = new Intent(context, PushInternalBroadcastReceiver.class);
        show.setAction(PushInternalBroadcastReceiver.ACTION_SPECIFIC_TIME_SHOW);
        if (Build.VERSION.SDK_INT >= 24) {
            // the system cannot unparcel the app's classes in an alarm's extras: keep it as json
            String msgId = String.valueOf(message.id);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(msgId, new Gson().toJson(message)).apply();
            show.putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE_ID, msgId);
        } else {
            show.putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE, message);
        }
        setAlarm(context, at, PendingIntent.getBroadcast(context, message.id, show, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static void setAlarm(Context context, long at, PendingIntent operation) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.set(AlarmManager.RTC_WAKEUP, at, operation);
        }
    }
}
