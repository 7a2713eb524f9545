package com.ralsadex.joylockscreen.settings.activity;

import com.ralsadex.joylockscreen.R;

/**
 * How to allow usage access (opened over that settings page).
 */
public class ApplicationUseGuideActivity extends BaseGuideActivity {

    @Override
    protected int getGuideText() {
        return R.string.guide_usage_text;
    }
}
