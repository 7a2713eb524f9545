/*
 * On an unlock broadcast, signals an UNLOCK_KEYGUARD trigger to the task service, but only when
 * checkNetwork passes and the network is available.
 */
package com.selrorix.common.lib.core.status;

import android.content.Context;
import android.content.Intent;

import com.selrorix.common.lib.abs.AbstractBroadcastReceiverHandler;

import app.protocol.AppContext;
import app.protocol.EventAttributes;
import app.protocol.Logger;
import app.protocol.LoggerFactory;

public class UnlockReceiverHandler extends AbstractBroadcastReceiverHandler {

	private Logger log = LoggerFactory.getLoggerByClass(UnlockReceiverHandler.class);

	@Override
	public void doReceive(Context context, Intent intent) {
		log.info("UnlockReceiverHandler doReceive");
		// If checkNetwork fails, the method returns before availability is even queried.
		if (!AppContext.getStatusProvider().checkNetwork()) {
			return;
		}
		if (AppContext.getStatusProvider().isNetAvailable()) {
			AppContext.getTaskServiceProvider().signalTriggerType(EventAttributes.TriggerType.UNLOCK_KEYGUARD);
		}
	};

}
