package com.selrorix.common.lib.abs;

import android.content.Context;
import android.content.Intent;

import com.selrorix.common.lib.intf.handler.IBroadcastReceiverHandler;

import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;

import java.lang.reflect.Method;

public abstract class AbstractBroadcastReceiverHandler implements IBroadcastReceiverHandler {
    private Logger log = LoggerFactory.getLoggerByClass(AbstractBroadcastReceiverHandler.class);

    @Override
    public void doReceive(Context context, Intent intent) {

    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        log.errorAuthored(LogTag.nibaogang, "method error {} {}", new Object[]{this, method});
        return null;
    }
}
