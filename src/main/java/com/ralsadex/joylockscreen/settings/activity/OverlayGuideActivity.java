package com.ralsadex.joylockscreen.settings.activity;

import com.ralsadex.joylockscreen.R;

/**
 * How to allow display over other apps (opened over that settings page).
 */
public class OverlayGuideActivity extends BaseGuideActivity {

    @Override
    protected int getGuideText() {
        return R.string.guide_overlay_text;
    }
}
