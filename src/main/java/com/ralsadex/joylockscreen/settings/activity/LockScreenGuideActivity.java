package com.ralsadex.joylockscreen.settings.activity;

import com.ralsadex.joylockscreen.R;

/**
 * How to turn off the system screen lock (opened over the lock settings).
 */
public class LockScreenGuideActivity extends BaseGuideActivity {

    @Override
    protected int getGuideText() {
        return R.string.guide_lock_screen_text;
    }
}
