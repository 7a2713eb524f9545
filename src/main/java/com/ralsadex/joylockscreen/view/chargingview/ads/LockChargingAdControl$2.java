package com.ralsadex.joylockscreen.view.chargingview.ads;

import android.view.View;

/**
 * Close-button handler. control must be assigned before any click.
 */
class LockChargingAdControl$2 implements View.OnClickListener {
    LockChargingAdControl control;

    @Override
    public void onClick(View v) {
        control.onCloseClick();
    }
}
