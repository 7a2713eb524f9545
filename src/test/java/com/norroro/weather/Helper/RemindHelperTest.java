package com.norroro.weather.Helper;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.bravatro.Utils.SharePreferenceUtils;
import com.norroro.weather.pop.PopForcastRemind;
import com.norroro.weather.pop.PopLockScreenGuide2;

import com.norroro.weather.StartTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemindHelperTest {
    private static final long DAY = 24 * 3600000L;

    private Activity activity;
    private View anchor;

    @Before
    public void setUp() throws Exception {
        StartTestSupport.resetSingletons(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = activity.getWindow().getDecorView();
    }

    @Test
    public void lockScreenGuideIsShownFiveTimesAtMostAndNotBeforeItsWait() {
        int shown = 0;
        for (int i = 0; i < 7; i++) {
            SharePreferenceUtils.getInstance().putCityLong(activity, "key_lockscreen_remind_last_time",
                    System.currentTimeMillis() - 16 * DAY);
            if (remind() instanceof PopLockScreenGuide2) {
                shown++;
            }
        }
        assertEquals(5, shown);

        RemindHelper.getInstance().setLockscreenStep(activity, 1);
        SharePreferenceUtils.getInstance().putCityLong(activity, "key_lockscreen_remind_last_time",
                System.currentTimeMillis() - DAY / 2);
        assertEquals(null, remind());
    }

    @Test
    public void forecastReminderComesAfterThreeReturnsToTheApp() {
        RemindHelper.getInstance().setLockscreenStep(activity, 5);
        for (int i = 0; i < 3; i++) {
            assertEquals(null, remind());
            RemindHelper.getInstance().incrementForcast3Times(activity);
        }
        assertTrue(remind() instanceof PopForcastRemind);
    }

    /** The popup showRemind opened, dismissed again; null when none. */
    private PopupWindow remind() {
        PopupWindow before = shadowOf(activity.getApplication()).getLatestPopupWindow();
        RemindHelper.getInstance().showRemind(activity, anchor);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup == null || popup == before) {
            return null;
        }
        popup.setOnDismissListener(null);
        popup.dismiss();
        return popup;
    }
}
