package com.ralsadex.mibc.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mibc.library.stat.LogActiveSync;
import com.ralsadex.mibc.library.stat.Stats;

/**
 * Screen on: the daily automatic activity report.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Stats.logActive(LogActiveSync.ACTION_AUTO);
        }
    }
}
