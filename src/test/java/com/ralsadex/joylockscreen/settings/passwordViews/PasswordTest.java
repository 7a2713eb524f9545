package com.ralsadex.joylockscreen.settings.passwordViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.settings.activity.SettingsMainActivity;
import com.ralsadex.joylockscreen.utils.DeviceUtil;
import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private Application app;
    private final StringBuilder results = new StringBuilder();
    private final PasswordCallback recorder = new PasswordCallback() {
        @Override
        public void onSuccess() {
            results.append('S');
        }

        @Override
        public void onFail() {
            results.append('F');
        }

        @Override
        public void onLocked() {
            results.append('L');
        }

        @Override
        public void onUnLocked() {
            results.append('U');
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (LockApplication.getContext() != app) {
            LockApplication.getInstance().init(app, false);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View target, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Centre of pattern point 1..9 on a 60dp grid with 40dp gaps. */
    private int patternCenter(int index) {
        return DeviceUtil.dp2px(app, 30) + index * DeviceUtil.dp2px(app, 100);
    }

    private void drawPattern(View passwordView, int... ids) {
        View drawline = ((ViewGroup) passwordView.findViewById(R.id.rl_container_view)).getChildAt(1);
        for (int i = 0; i < ids.length; i++) {
            int x = patternCenter((ids[i] - 1) % 3);
            int y = patternCenter((ids[i] - 1) / 3);
            touch(drawline, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(drawline, MotionEvent.ACTION_UP, 0, 0);
    }

    /** Taps the PIN keys: digit d sits in cell d-1 (0 in cell 10) of a 3x4 keypad. */
    private void typePin(View passwordView, String pin) {
        View drawline = ((ViewGroup) passwordView.findViewById(R.id.rl_container_view)).getChildAt(1);
        for (char c : pin.toCharArray()) {
            int digit = c - '0';
            int cell = digit == 0 ? 10 : digit - 1;
            int x = DeviceUtil.dp2px(app, 55) + (cell % 3) * DeviceUtil.dp2px(app, 106);
            int y = DeviceUtil.dp2px(app, 55) + (cell / 3) * DeviceUtil.dp2px(app, 80);
            touch(drawline, MotionEvent.ACTION_DOWN, x, y);
            touch(drawline, MotionEvent.ACTION_UP, x, y);
        }
    }

    private String storedPassword(PasswordSQLiteOpenHelper helper) {
        return helper.queryPassword(helper.getWritableDatabase());
    }

    @Test
    public void patternSetInSettingsThenUnlocksTheLockScreenAndFiveWrongLockFor30Seconds() {
        GestureEditActivity activity = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        View editView = activity.findViewById(R.id.gesture_edit_view);
        drawPattern(editView, 1, 2, 3, 6);
        idle(1100);
        drawPattern(editView, 1, 2, 3, 6);

        assertEquals(1, SpUtils.getPasswordType(app));
        assertTrue(SpUtils.getInitialTime(app) != 0);
        assertEquals(SignUtil.md5("1236" + SpUtils.getInitialTime(app)),
                storedPassword(GestureSQLiteOpenHelper.getInstance(app)));
        assertTrue(SpUtils.isEnableJoy(app));
        idle(1100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsMainActivity.class.getName(), next.getComponent().getClassName());

        GestureVerifyView lockView = new GestureVerifyView(app);
        lockView.setPasswordCallback(recorder);
        drawPattern(lockView, 1, 2, 3, 6);
        idle(600);
        assertEquals("S", results.toString());

        for (int i = 0; i < 5; i++) {
            drawPattern(lockView, 7, 8, 9, 6);
            idle(1100);
        }
        assertEquals("SFFFFLF", results.toString());
        TextView tip = (TextView) lockView.findViewById(R.id.tv_edit_texttip);
        assertEquals(app.getString(R.string.try_again_after_seconds, 29), tip.getText().toString());

        drawPattern(lockView, 1, 2, 3, 6);
        assertEquals("SFFFFLF", results.toString());
        idle(30000);
        assertEquals("SFFFFLFU", results.toString());
        drawPattern(lockView, 1, 2, 3, 6);
        assertEquals("SFFFFLFUS", results.toString());
    }

    @Test
    public void aLockoutGoesOnInTheNextLockScreen() {
        GestureEditActivity gestureEdit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        drawPattern(gestureEdit.findViewById(R.id.gesture_edit_view), 1, 2, 3, 6);
        idle(1100);
        drawPattern(gestureEdit.findViewById(R.id.gesture_edit_view), 1, 2, 3, 6);
        GestureSQLiteOpenHelper gestures = GestureSQLiteOpenHelper.getInstance(app);
        gestures.updateTryTimes(gestures.getWritableDatabase(), null, "0");
        Intent intent = new Intent(app, PinEditActivity.class).setAction("fromGuide");
        PinEditActivity pinEdit = Robolectric.buildActivity(PinEditActivity.class, intent).setup().get();
        typePin(pinEdit.findViewById(R.id.pin_edit_view), "2580");
        idle(1100);
        typePin(pinEdit.findViewById(R.id.pin_edit_view), "2580");
        PinSQLiteOpenHelper pins = PinSQLiteOpenHelper.getInstance(app);
        pins.updateTryTimes(pins.getWritableDatabase(), null, "0");

        // the lock screen shows a new view while the tries are used up
        GestureVerifyView patternView = new GestureVerifyView(app);
        patternView.setPasswordCallback(recorder);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(patternView);
        PinVerifyViewDot pinView = new PinVerifyViewDot(app);
        pinView.setPasswordCallback(recorder);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pinView);
        idle(100);
        drawPattern(patternView, 1, 2, 3, 6);
        typePin(pinView, "2580");
        idle(600);
        assertEquals("", results.toString());
        TextView tip = (TextView) pinView.findViewById(R.id.tv_edit_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        idle(31000);
        assertEquals("UU", results.toString());
        drawPattern(patternView, 1, 2, 3, 6);
        typePin(pinView, "2580");
        idle(600);
        assertEquals("UUSS", results.toString());
    }

    @Test
    public void pinSetThenUnlocksTheLockScreenAndFiveWrongLockFor30Seconds() {
        Intent intent = new Intent(app, PinEditActivity.class).setAction("fromGuide");
        PinEditActivity activity = Robolectric.buildActivity(PinEditActivity.class, intent).setup().get();
        View editView = activity.findViewById(R.id.pin_edit_view);
        typePin(editView, "2580");
        idle(1100);
        typePin(editView, "2580");

        assertEquals(2, SpUtils.getPasswordType(app));
        assertEquals(SignUtil.md5("2580" + SpUtils.getInitialTime(app)),
                storedPassword(PinSQLiteOpenHelper.getInstance(app)));
        idle(1100);
        assertTrue(activity.isFinishing());

        PinVerifyViewDot lockView = new PinVerifyViewDot(app);
        lockView.setPasswordCallback(recorder);
        typePin(lockView, "2580");
        idle(600);
        assertEquals("S", results.toString());

        for (int i = 0; i < 5; i++) {
            typePin(lockView, "1111");
            idle(1100);
        }
        assertEquals("SFFFFLF", results.toString());
        typePin(lockView, "2580");
        assertEquals("SFFFFLF", results.toString());
        idle(30000);
        assertEquals("SFFFFLFU", results.toString());
        typePin(lockView, "2580");
        assertEquals("SFFFFLFUS", results.toString());
    }

    @Test
    public void pinVerifyInSettingsOpensTheChoiceAndWrongPinDoesNot() {
        PinSQLiteOpenHelper helper = PinSQLiteOpenHelper.getInstance(app);
        helper.updatePassword(helper.getWritableDatabase(), SignUtil.md5("4321" + SpUtils.getInitialTime(app)), "5");
        Intent intent = new Intent(app, PinVerifyActivity.class).setAction("settings");
        PinVerifyActivity activity = Robolectric.buildActivity(PinVerifyActivity.class, intent).setup().get();
        View verifyView = activity.findViewById(R.id.pin_edit_view);

        typePin(verifyView, "1234");
        idle(1100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        typePin(verifyView, "4321");
        idle(1100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralsadex.joylockscreen.settings.activity.PasswordChooseActivity",
                next.getComponent().getClassName());
    }
}
