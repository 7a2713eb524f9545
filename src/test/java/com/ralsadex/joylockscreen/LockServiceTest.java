package com.ralsadex.joylockscreen;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.ralsadex.joylockscreen.settings.activity.SettingsMainActivity;
import com.ralsadex.joylockscreen.settings.itemViews.ChargeSwitchItemView;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.view.LockView;
import com.ralsadex.joylockscreen.view.viewupdate.PromptInfo;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdConstants;
import com.ralsadex.lockscreen.statistics.RecordingStatistics;
import com.ralsadex.lockscreen.statistics.ReportData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = LockTestSupport.start(true);
        LockTestSupport.startLockService();
    }

    @After
    public void tearDown() throws Exception {
        LockTestSupport.reset();
    }

    @Test
    public void screenOffShowsLockWindowAndSwipeUpUnlocks() {
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        LockView lockView = LockTestSupport.lockWindow(app);
        assertNotNull(lockView);
        assertTrue(LockManager.getInstance().isLocked());
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_ON);
        assertSame(lockView, LockTestSupport.lockWindow(app));

        swipeUp(lockView);

        assertNull(LockTestSupport.lockWindow(app));
        assertFalse(LockManager.getInstance().isLocked());
    }

    @Test
    public void switchOnPutsHostViewIntoWeatherAreaAndTapUnlocksToHost() {
        final TextView weather = new TextView(app);
        weather.setText("Sunny 23");
        final boolean[] opened = new boolean[1];
        LockScreenFacade.getInstance().registerSwitchReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("switchState", false)) {
                    LockScreenFacade.getInstance().postLockViewMsg(weather, new IUnlockCallback() {
                        @Override
                        public void onUnlock() {
                            opened[0] = true;
                        }
                    });
                }
            }
        });
        LockScreenFacade.getInstance().setLockEnabled(true);
        LockTestSupport.idle();
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);

        ViewGroup weatherArea = LockTestSupport.lockWindow(app).findViewById(R.id.weather_view);
        assertSame(weatherArea, weather.getParent());
        assertEquals(View.VISIBLE, weatherArea.getVisibility());

        weather.performClick();
        LockTestSupport.idleFor(2000);
        assertTrue(opened[0]);
        assertNull(LockTestSupport.lockWindow(app));
    }

    @Test
    public void ringingCallHidesLockAndIdleBringsItBack() {
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        LockTestSupport.idle();
        assertNull(LockTestSupport.lockWindow(app));
        assertTrue(LockManager.getInstance().isLocked());

        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        LockTestSupport.idle();
        assertNotNull(LockTestSupport.lockWindow(app));
    }

    @Test
    public void alarmHidesLockUntilDone() {
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        LockTestSupport.broadcast(app, "com.android.deskclock.ALARM_ALERT");
        assertNull(LockTestSupport.lockWindow(app));
        LockTestSupport.broadcast(app, "com.android.deskclock.ALARM_DONE");
        assertNotNull(LockTestSupport.lockWindow(app));
    }

    @Test
    public void emergencyCallFromPatternLockOpensDialerAndHoldsTheLock() {
        SpUtils.setPasswordType(app, 1);
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        LockTestSupport.lockWindow(app).findViewById(R.id.tv_emergency).performClick();
        LockTestSupport.idle();

        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(LockTestSupport.lockWindow(app));
        assertTrue(LockManager.getInstance().isLocked());
    }

    @Test
    public void thirdPartyUnlockOnlyForListedPackages() {
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        RecordingStatistics.clear();

        app.sendBroadcast(new Intent("com.ralsadex.joylockscreen.action.unlock").putExtra("packageName", "com.example.other"));
        LockTestSupport.idleFor(2000);
        assertNotNull(LockTestSupport.lockWindow(app));

        // a listed name from a sender without the unlock permission
        app.sendBroadcast(new Intent("com.ralsadex.joylockscreen.action.unlock").putExtra("packageName", "com.ralsadex.live"));
        LockTestSupport.idleFor(2000);
        assertNotNull(LockTestSupport.lockWindow(app));

        shadowOf(app).grantPermissions("com.ralsadex.joylockscreen.permission.UNLOCK");
        app.sendBroadcast(new Intent("com.ralsadex.joylockscreen.action.unlock").putExtra("packageName", "com.ralsadex.live"));
        LockTestSupport.idleFor(2000);
        assertNull(LockTestSupport.lockWindow(app));
        assertTrue(RecordingStatistics.getEvents().toString().contains(ReportData.THIRD_UNLOCK_SUCCESS));
    }

    @Test
    public void aPromptArrivingWhileTheLastOneFadesStaysForItsTime() {
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        View prompt = LockTestSupport.lockWindow(app).findViewById(R.id.prompt);
        // the view's own fade, run below frame by frame (the window here is not drawn)
        ShadowView.setUseRealViewAnimations(true);
        try {
            EventbusCenter.getInstance().post(new PromptInfo(R.string.camera_hint));
            LockTestSupport.idleFor(2000); // the hide timer has started the fade
            Animation fade = prompt.getAnimation();
            EventbusCenter.getInstance().post(new PromptInfo(R.string.touch_again_to_open));
            long now = AnimationUtils.currentAnimationTimeMillis();
            fade.getTransformation(now, new Transformation());
            fade.getTransformation(now + 1000, new Transformation());
            assertTrue(fade.hasEnded());
            assertEquals(View.VISIBLE, prompt.getVisibility());
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    @Test
    public void statusRowShowsBatteryAndVolumeBroadcasts() {
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        LockView lockView = LockTestSupport.lockWindow(app);

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 5)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING));
        LockTestSupport.idle();

        assertEquals("42%", ((TextView) lockView.findViewById(R.id.battery)).getText().toString());
        View volume = lockView.findViewById(R.id.volume);
        assertEquals(View.VISIBLE, volume.getVisibility());
        assertEquals(5, ((SeekBar) volume.findViewById(R.id.seekbar)).getProgress());
        TextView date = lockView.findViewById(R.id.date);
        assertFalse(date.getText().toString().isEmpty());
    }

    @Test
    public void chargingScreenSwitchedOffInSettingsShowsNoChargingViewOnPower() throws Exception {
        SpUtils.setChargeSwitch(true);
        ActivityController<SettingsMainActivity> settings = Robolectric.buildActivity(SettingsMainActivity.class).setup();
        ChargeSwitchItemView item = settings.get().findViewById(R.id.charge_switch_item);
        assertTrue(item.getSwitchView().isChecked());
        item.getSwitchView().performClick();
        assertFalse(SpUtils.isChargeSwitch());
        settings.pause().stop().destroy();

        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        LockView lockView = LockTestSupport.lockWindow(app);
        power(true);
        // the charging view stays an uninflated stub
        assertNotNull(lockView.findViewById(R.id.vs_chargingview));
    }

    @Test
    public void plugUnplugPlugShowsTheChargingPanelWithLevelAndAPlaceholderAdBothTimes() throws Exception {
        SpUtils.setChargeSwitch(true);
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        LockView lockView = LockTestSupport.lockWindow(app);
        View panel = lockView.findViewById(R.id.time_and_adsview);
        ViewGroup ads = lockView.findViewById(R.id.ad_viewgroup);
        for (int i = 0; i < 2; i++) {
            power(true);
            for (int wait = 0; wait < 500 && (panel.getVisibility() != View.VISIBLE || ads.getChildCount() == 0); wait++) {
                Thread.sleep(10);
                LockTestSupport.idle();
            }
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(app.getString(R.string.battery_hint, 57),
                    ((TextView) lockView.findViewById(R.id.tv_charging)).getText().toString());
            TextView headline = (TextView) ((ViewGroup) ads.getChildAt(0)).getChildAt(0);
            assertTrue(headline.getText().toString().endsWith(AdConstants.getFixedAdKeyB()));
            power(false);
            assertEquals(View.GONE, panel.getVisibility());
        }
    }

    /** The charger plugged in or out: the battery's new state, then the power broadcast. */
    private void power(boolean connected) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, connected ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING));
        LockTestSupport.broadcast(app, connected ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED);
    }

    @Test
    public void localeChangeReappliesLockTexts() {
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        TextView emergency = LockTestSupport.lockWindow(app).findViewById(R.id.tv_emergency);
        emergency.setText("");

        LockTestSupport.broadcast(app, Intent.ACTION_LOCALE_CHANGED);
        assertEquals(app.getString(R.string.emergency), emergency.getText().toString());
    }

    @Test
    public void firstTickOfTheDayReportsDailyStatisticsOnce() {
        RecordingStatistics.clear();
        LockTestSupport.broadcast(app, Intent.ACTION_TIME_TICK);
        int reported = count(ReportData.TOTAL_ACTIVE_USER_EVERY_DAY);
        LockTestSupport.broadcast(app, Intent.ACTION_TIME_TICK);

        assertEquals(2, reported);
        assertEquals(2, count(ReportData.TOTAL_ACTIVE_USER_EVERY_DAY));
        assertTrue(RecordingStatistics.getEvents().toString().contains("joy_lockscreen_state on"));
    }

    private static int count(String eventId) {
        int n = 0;
        for (String event : RecordingStatistics.getEvents()) {
            if (event.endsWith(" " + eventId)) {
                n++;
            }
        }
        return n;
    }

    private static void swipeUp(View view) {
        int x = view.getWidth() / 2;
        int fromY = view.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, fromY - i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, fromY - 600, 0));
        LockTestSupport.idleFor(2000);
    }
}
