package com.selrorix.common.lib.intf.handler;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationHandler;

/**
 * The work of a broadcast receiver; the receiver hands each broadcast to it.
 */
public interface IBroadcastReceiverHandler extends InvocationHandler {

    void doReceive(Context context, Intent intent);
}
