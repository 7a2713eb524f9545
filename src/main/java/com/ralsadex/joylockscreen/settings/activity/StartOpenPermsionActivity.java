package com.ralsadex.joylockscreen.settings.activity;

import com.ralsadex.joylockscreen.LockScreenFacade;
import com.ralsadex.joylockscreen.R;

/**
 * Shown by the lock service while the lock screen is off: offers to turn it on.
 */
public class StartOpenPermsionActivity extends BaseGuideActivity {

    @Override
    protected int getGuideText() {
        return R.string.guide_open_lock_text;
    }

    @Override
    protected int getActionText() {
        return R.string.guide_turn_on;
    }

    @Override
    protected void onAction() {
        LockScreenFacade.getInstance().setLockEnabled(true);
    }
}
