package com.ralsadex.joylockscreen.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.settings.itemViews.EnableJoySwitchItemView;
import com.ralsadex.joylockscreen.settings.passwordViews.GestureEditActivity;
import com.ralsadex.joylockscreen.settings.passwordViews.GestureVerifyActivity;
import com.ralsadex.joylockscreen.settings.passwordViews.PinEditActivity;
import com.ralsadex.joylockscreen.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (LockApplication.getContext() != app) {
            LockApplication.getInstance().init(app, false);
        }
    }

    private EnableJoySwitchItemView openSwitch() {
        SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        EnableJoySwitchItemView item = (EnableJoySwitchItemView) activity.findViewById(R.id.enable_joy_item);
        assertTrue(item.getSwitchView().isChecked());
        item.getSwitchView().performClick();
        return item;
    }

    @Test
    public void switchingTheLockOffWithAPatternAsksForThePattern() {
        SpUtils.setEnableJoy(app, true);
        SpUtils.setPasswordType(app, 1);
        EnableJoySwitchItemView item = openSwitch();
        AlertDialog dialog = item.getAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent verify = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("switch", verify.getAction());
        assertTrue(SpUtils.isEnableJoy(app));
    }

    @Test
    public void switchingTheLockOffWithoutPasswordTurnsItOffAndCancelKeepsItOn() {
        SpUtils.setEnableJoy(app, true);
        SpUtils.setPasswordType(app, 0);
        EnableJoySwitchItemView item = openSwitch();
        item.getAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(item.getSwitchView().isChecked());
        assertTrue(SpUtils.isEnableJoy(app));

        item.getSwitchView().performClick();
        item.getAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpUtils.isEnableJoy(app));
        assertFalse(item.getSwitchView().isChecked());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void passwordChoiceLeadsToEachSetter() {
        SpUtils.setSetted(app, true);
        PasswordChooseActivity choose = Robolectric.buildActivity(PasswordChooseActivity.class).setup().get();
        choose.findViewById(R.id.pattern_item).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(GestureEditActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getAction());

        SpUtils.setSetted(app, false);
        choose = Robolectric.buildActivity(PasswordChooseActivity.class).setup().get();
        choose.findViewById(R.id.pin_item).performClick();
        next = shadowOf(choose).getNextStartedActivity();
        assertEquals(PinEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fromGuide", next.getAction());

        SpUtils.setPasswordType(app, 2);
        choose = Robolectric.buildActivity(PasswordChooseActivity.class).setup().get();
        choose.findViewById(R.id.none_item).performClick();
        assertEquals(0, SpUtils.getPasswordType(app));
        assertTrue(choose.isFinishing());
    }
}
