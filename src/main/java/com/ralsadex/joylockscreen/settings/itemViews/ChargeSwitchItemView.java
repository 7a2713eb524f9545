package com.ralsadex.joylockscreen.settings.itemViews;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.joylockscreen.utils.SpUtils;

/**
 * Switch row that turns the charging screen on or off; the lock screen's "Turn off the charging
 * screen" item leads here.
 */
public class ChargeSwitchItemView extends BaseSwitchItemView implements IChargeSwitchChange {

    public ChargeSwitchItemView(Context context) {
        super(context);
    }

    public ChargeSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChargeSwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyAttributes() {
        // The label and switch follow the stored flag.
        if (SpUtils.isChargeSwitch()) {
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
        SpUtils.setChargeSwitch(true);
    }

    @Override
    public void onDisableRequested() {
        getTvOnOrOff().setText(offText);
        SpUtils.setChargeSwitch(false);
    }
}
