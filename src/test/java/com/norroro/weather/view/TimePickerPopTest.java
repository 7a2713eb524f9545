package com.norroro.weather.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norroro.weather.R;
import com.norroro.weather.SettingsActivity;
import com.norroro.weather.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

/** The forecast-time picker starts on the stored time and returns the time dragged to. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerPopTest {

    private static void drag(View wheel, int rows) {
        float rowHeight = wheel.getHeight() / 5f; // two rows above and below the choice
        long now = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y - rows * rowHeight / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y - rows * rowHeight, 0));
    }

    @Test
    public void pickerReturnsTheChosenEveningTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the file SettingConfig reads (its writer keeps the first test's editor)
        activity.getSharedPreferences("Common_data", Context.MODE_PRIVATE).edit()
                .putString("key_settings_forcast_nighttime", "19:30").commit();
        TimePickerPop pop = new TimePickerPop(activity, 1);
        final int[] picked = new int[2];
        pop.setOnTimePickedListener((hour, minute) -> {
            picked[0] = hour;
            picked[1] = minute;
        });
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View content = pop.getContentView();
        // 19 is the second of the evening hours 18-22: two rows down is 21; minutes move from 30 to 25
        drag(content.findViewById(R.id.wv_h), 2);
        drag(content.findViewById(R.id.wv_m), -5);
        content.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertArrayEquals(new int[] {21, 25}, picked);
        assertFalse(pop.isShowing());
    }

    @Test
    public void showingAgainWhileTheMaskFadesLeavesOneMask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        TimePickerPop pop = new TimePickerPop(activity, 1);
        pop.showAtLocation(decor, Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(children + 1, decor.getChildCount());
        pop.dismiss();
        // shown again within the mask's 230 ms fade
        pop.showAtLocation(decor, Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(children + 1, decor.getChildCount());
        pop.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void aMorningTimePickedInTheSettingsMovesItsAlarm() throws Exception {
        StartTestSupport.resetSingletons(RuntimeEnvironment.getApplication());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView title = settings.findViewById(R.id.settings_morning_time).findViewById(R.id.tv_title);
        assertEquals(settings.getString(R.string.settings_forcast_morning_time), title.getText().toString());
        settings.findViewById(R.id.settings_morning_time).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // 07 is the second of the morning hours 06-10: two rows down is 09
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        drag(content.findViewById(R.id.wv_h), 2);
        content.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        TextView time = settings.findViewById(R.id.settings_morning_time).findViewById(R.id.tv_describe);
        assertEquals("09:00", time.getText().toString());
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == 111) {
                at.setTimeInMillis(alarm.getTriggerAtMs());
            }
        }
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }
}
