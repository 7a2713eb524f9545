package com.selrorix.service.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrorix.common.lib.core.status.NetChangeReceiverHandler;

/**
 * Receives connectivity changes (registered at runtime by the magazine module) and hands them to
 * the net change handler.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private final NetChangeReceiverHandler handler = new NetChangeReceiverHandler();

    @Override
    public void onReceive(Context context, Intent intent) {
        handler.doReceive(context, intent);
    }
}
