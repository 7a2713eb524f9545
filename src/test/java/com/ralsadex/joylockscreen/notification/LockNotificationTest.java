package com.ralsadex.joylockscreen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.setting.AppInfo;
import com.ralsadex.joylockscreen.notification.setting.NotificationSettingActivity;
import com.ralsadex.joylockscreen.notification.setting.NotificationSettingHelper;
import com.ralsadex.joylockscreen.notification.views.MessageCardView;
import com.ralsadex.joylockscreen.notification.views.MyRecyclerView;
import com.ralsadex.joylockscreen.utils.AppInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockNotificationTest {

    private Application app;
    private MyRecyclerView list;
    private LockNotificationListenerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (LockApplication.getContext() != app) {
            LockApplication.getInstance().init(app, false);
        }
        for (String pkg : new String[]{"com.example.games", "com.example.shop"}) {
            ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        }
        // done by LockApplication.init in the app
        AppInfoProvider.getInstance().init();
        NotificationInfoManager.getInstance().clearAllNotifications();
        Activity lockHost = Robolectric.buildActivity(Activity.class).setup().get();
        list = new MyRecyclerView(lockHost);
        lockHost.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        new NotificationManager(lockHost, list);
    }

    private void startListener() {
        service = Robolectric.buildService(LockNotificationListenerService.class).create().get();
        drain();
    }

    /** Lets the "notifications" thread finish its queue, then runs what it handed to the main thread. */
    private void drain() {
        for (int round = 0; round < 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            HandlerThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            try {
                assertTrue(done.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private StatusBarNotification post(String pkg, int id, String title, String text) {
        Notification notification = new Notification.Builder(app)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE))
                .build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        drain();
        return sbn;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private MessageCardView card(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof MessageCardView && shows(child, text)) {
                return (MessageCardView) child;
            }
        }
        return null;
    }

    private static void touch(View target, long downTime, long time, int action, int x) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 40, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * One flow, because the listener's "notifications" thread is created once per process and
     * Robolectric ends background loopers with each test.
     */
    @Test
    public void notificationsReachTheLockScreenUnlessTheAppIsBlocked() throws Exception {
        ActivityController<NotificationSettingActivity> controller =
                Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        NotificationSettingActivity settings = controller.get();
        View content = settings.findViewById(R.id.rl_content);
        for (int i = 0; i < 400 && content.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup apps = (ViewGroup) settings.findViewById(R.id.allapp_recyleview);
        apps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 480, 800);
        View item = null;
        for (int i = 0; i < apps.getChildCount() && item == null; i++) {
            if (shows(apps.getChildAt(i), "com.example.games.Main")) {
                item = apps.getChildAt(i).findViewById(R.id.rl_item);
            }
        }
        assertNotNull(item);
        item.performClick();
        controller.pause().stop().destroy();

        // read back from the database, not from the screen's list
        AppInfo stored = null;
        for (AppInfo info : NotificationSettingHelper.getInstance().getDbUtils().getAll()) {
            if ("com.example.games".equals(info.packageName)) {
                stored = info;
            }
        }
        assertNotNull(stored);
        assertFalse(stored.isSelect);

        // a listener started now loads the block list from the database
        startListener();
        post("com.example.games", 3, "Daily bonus", "Collect your coins");
        post("com.example.chat", 7, "Alice", "Lunch at noon?");
        assertEquals(1, NotificationInfoManager.getInstance().getCount());
        assertNull(card("Collect your coins"));
        MessageCardView chatCard = card("Lunch at noon?");
        assertNotNull(chatCard);

        long t = SystemClock.uptimeMillis();
        touch(chatCard, t, t, MotionEvent.ACTION_DOWN, 400);
        touch(chatCard, t, t + 10, MotionEvent.ACTION_MOVE, 250);
        touch(chatCard, t, t + 20, MotionEvent.ACTION_MOVE, 100);
        touch(chatCard, t, t + 30, MotionEvent.ACTION_UP, 20);
        drain();
        assertEquals(0, NotificationInfoManager.getInstance().getCount());
        assertEquals(1, service.getActiveNotifications().length);

        // a long tap offers to hide the app; hiding blocks it
        post("com.example.shop", 6, "Sale", "Half price today");
        MessageCardView shopCard = card("Half price today");
        t = SystemClock.uptimeMillis();
        touch(shopCard, t, t, MotionEvent.ACTION_DOWN, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(shopCard, t, t + 600, MotionEvent.ACTION_UP, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shopCard.findViewById(R.id.lock_notification_shield).performClick();
        drain();
        assertEquals(0, NotificationInfoManager.getInstance().getCount());
        post("com.example.shop", 8, "Sale", "Last chance");
        assertEquals(0, NotificationInfoManager.getInstance().getCount());

        // a double tap unlocks and opens the notification's own intent, then cancels it
        StatusBarNotification sms = post("com.example.sms", 5, "Dan", "Call me");
        MessageCardView smsCard = card("Call me");
        t = SystemClock.uptimeMillis();
        touch(smsCard, t, t, MotionEvent.ACTION_DOWN, 200);
        touch(smsCard, t, t + 50, MotionEvent.ACTION_UP, 200);
        touch(smsCard, t + 100, t + 100, MotionEvent.ACTION_DOWN, 200);
        touch(smsCard, t + 100, t + 150, MotionEvent.ACTION_UP, 200);
        drain();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // left: the blocked and the hidden apps' notifications, which were never shown
        assertEquals(3, service.getActiveNotifications().length);
        // the system reports the cancelled notification as removed
        service.onNotificationRemoved(sms);
        drain();
        assertEquals(0, NotificationInfoManager.getInstance().getCount());

        post("com.example.mail", 1, "Bob", "Report attached");
        post("com.example.news", 2, "Headlines", "Rain expected");
        assertEquals(2, NotificationInfoManager.getInstance().getCount());
        list.findViewById(R.id.lock_notification_clean_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        drain();
        assertEquals(0, NotificationInfoManager.getInstance().getCount());
        assertNull(card("Report attached"));
        assertEquals(3, service.getActiveNotifications().length);

        // clean all also works with the list scrolled past its time view
        for (int id = 10; id < 22; id++) {
            post("com.example.mail", id, "Bob", "Mail " + id);
        }
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        drain();
        assertNull(list.getLayoutManager().findViewByPosition(0));
        list.findViewById(R.id.lock_notification_clean_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        drain();
        assertEquals(0, NotificationInfoManager.getInstance().getCount());
    }
}
