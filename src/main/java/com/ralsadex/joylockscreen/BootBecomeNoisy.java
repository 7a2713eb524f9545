/*
 * Broadcast receiver that, for every intent it receives, marks the lock as dismissed in
 * LockManager and then starts the app's services through IntentUtil.
 */
package com.ralsadex.joylockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.joylockscreen.utils.IntentUtil;

public class BootBecomeNoisy extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LockManager.getInstance().markDismissed();
        IntentUtil.startServices(context);
    }
}
