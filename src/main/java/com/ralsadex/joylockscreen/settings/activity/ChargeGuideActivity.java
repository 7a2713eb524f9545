package com.ralsadex.joylockscreen.settings.activity;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.SpUtils;

/**
 * Reminder of the charging screen, with a button that turns it on.
 */
public class ChargeGuideActivity extends BaseGuideActivity {

    @Override
    protected int getGuideText() {
        return R.string.guide_charge_text;
    }

    @Override
    protected int getActionText() {
        return R.string.guide_turn_on;
    }

    @Override
    protected void onAction() {
        SpUtils.setChargeSwitch(true);
    }
}
