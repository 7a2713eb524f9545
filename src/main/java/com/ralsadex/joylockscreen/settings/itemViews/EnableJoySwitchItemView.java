package com.ralsadex.joylockscreen.settings.itemViews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;

import com.bravatro.FireBaseUtils.CollectDataUtils;
import com.ralsadex.joylockscreen.LockScreenFacade;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.ScheduleService;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.settings.bean.EnableJoyData;
import com.ralsadex.joylockscreen.settings.bean.VerifyPasswordData;
import com.ralsadex.joylockscreen.settings.passwordViews.GestureVerifyActivity;
import com.ralsadex.joylockscreen.settings.passwordViews.PinVerifyActivity;
import com.ralsadex.joylockscreen.utils.HandlerUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;

/**
 * Switch row that turns the lock screen on or off. Turning it off needs confirmation in a dialog,
 * and also verification when a gesture or PIN password is set.
 */
public class EnableJoySwitchItemView extends BaseSwitchItemView implements DialogInterface.OnClickListener {


    private AlertDialog alertDialog;

    public EnableJoySwitchItemView(Context context) {
        super(context);
    }

    public EnableJoySwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnableJoySwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyAttributes() {

        // The label and switch follow the stored flag, so applying attributes always makes the
        // view match preferences.
        if (SpUtils.isEnableJoy(getContext())) {
            getTvOnOrOff().setText(onText);
            getSwitchView().setChecked(true);
        } else {
            getTvOnOrOff().setText(offText);
            getSwitchView().setChecked(false);
        }

    }

    @Override
    public void enableJoy() {
        getTvOnOrOff().setText(onText);
        getSwitchView().setChecked(true);

        // The flag is stored before the event is posted, so listeners that read preferences see it
        // enabled.
        SpUtils.setEnableJoy(getContext(), true);
        EventbusCenter.getInstance().post(EnableJoyData.ENABLE_JOY);
        CollectDataUtils.logBuryPoint("page_lockScreenSetting_lock_enable", getContext());


        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                getContext().startService(new Intent(getContext(), ScheduleService.class));
            }
        });

    }

    @Override
    public void onDisableRequested() {
        showDisableDialog();
    }



    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    private void showDisableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.disable_lockscreen_item);
        int flags = LockScreenFacade.getInstance().getFlags();
        // A nonzero flags value is used as the message resource id. With 0 the default disable
        // text is shown.
        builder.setMessage(flags == 0 ? R.string.disable_joy_info : flags);
        builder.setPositiveButton(R.string.bt_ok, this);
        builder.setNegativeButton(R.string.bt_cancel, this);
        // The dialog cannot be cancelled, so it closes only through OK or Cancel, and onClick
        // always runs.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            verifyAndDisable(getContext());
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Cancel puts back the on state, so the switch stays enabled.
            getTvOnOrOff().setText(onText);
            getSwitchView().setChecked(true);
        }
        dialog.dismiss();
        // Cleared so getAlertDialog returns null once the dialog is dismissed.
        alertDialog = null;
    }

    private void verifyAndDisable(Context context) {
        // Type 1 opens gesture verification and type 2 opens PIN verification. Neither branch
        // changes the flag here. Any other type disables at once, without verification.
        int passwordType = SpUtils.getPasswordType(context);
        if (passwordType == 1) {
            Intent intent = new Intent(context, GestureVerifyActivity.class);
            intent.setAction("switch");
            context.startActivity(intent);
        } else if (passwordType == 2) {
            Intent intent = new Intent(context, PinVerifyActivity.class);
            intent.setAction("switch");
            context.startActivity(intent);
        } else {
            // This is the only path here that disables. It clears the flag, then posts DISABLE_JOY
            // and VerifyPasswordData(1), in that order.
            disableJoy();
            EventbusCenter.getInstance().post(EnableJoyData.DISABLE_JOY);
            VerifyPasswordData event = new VerifyPasswordData(1);
            EventbusCenter.getInstance().post(event);
        }
    }

    private void disableJoy() {
        // The flag is cleared before the UI update and before the service stop is posted.
        SpUtils.setEnableJoy(getContext(), false);
        getTvOnOrOff().setText(offText);
        getSwitchView().setChecked(false);
        CollectDataUtils.logBuryPoint("page_lockScreenSetting_lock_disable", getContext());

        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                getContext().stopService(new Intent(getContext(), ScheduleService.class));
            }
        });
    }
}
