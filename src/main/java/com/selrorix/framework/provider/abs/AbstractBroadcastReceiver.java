/*
 * Abstract BroadcastReceiver base holding a private class logger, with no receive behaviour of its
 * own.
 */
package com.selrorix.framework.provider.abs;

import android.content.BroadcastReceiver;

import app.protocol.Logger;
import app.protocol.LoggerFactory;

public abstract class AbstractBroadcastReceiver extends BroadcastReceiver {
	private Logger log = LoggerFactory
			.getLoggerByClass(AbstractBroadcastReceiver.class);
}
