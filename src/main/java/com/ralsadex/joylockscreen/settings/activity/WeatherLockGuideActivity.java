package com.ralsadex.joylockscreen.settings.activity;

import com.ralsadex.joylockscreen.LockScreenFacade;
import com.ralsadex.joylockscreen.R;

/**
 * Reminder that the weather lock screen is off, with a button that turns it on.
 */
public class WeatherLockGuideActivity extends BaseGuideActivity {

    @Override
    protected int getGuideText() {
        return R.string.guide_weather_lock_text;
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
