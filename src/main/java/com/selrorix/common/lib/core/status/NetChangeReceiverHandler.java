/*
 * Reacts to network-change broadcasts. The download provider is notified on every broadcast. When
 * the network is available and at least MIN_TIME has passed since the last accepted run, a
 * NetChangeReceiverTask is scheduled, and the panel module is started if run_in_jar is active. The
 * throttle timestamp is static, so it is shared by every instance in the process.
 */
package com.selrorix.common.lib.core.status;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.selrorix.common.lib.abs.AbstractBroadcastReceiverHandler;

import app.protocol.AppContext;
import app.protocol.FeatureStatus;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.NetChangeReceiverTask;

public class NetChangeReceiverHandler extends AbstractBroadcastReceiverHandler {
	private Logger log = LoggerFactory.getLoggerByClass(NetChangeReceiverHandler.class);

	@Override
	public void doReceive(Context context, Intent intent) {
		log.debug("doReceive context:{},intent:{}", context, intent);
		// Called before any check, so it runs even when disconnected or throttled.
		AppContext.getNewDownloadProvider().networkChange();

		if (AppContext.getStatusProvider().isNetAvailable()) {

			log.debug("[download_net_change] the network has connected");
			long time = SystemClock.elapsedRealtime();
			log.debug("[download_net_change] time:{},runTime:{}", time, runTime);
			// Throttle on elapsed realtime: with runTime 100000 ms, a broadcast at 110000 ms gives
			// 10000 < 15000 and is skipped, while one at 115000 ms passes.
			if (time - runTime >= MIN_TIME) {
				log.debug("Product.lenovo:{}", false);
				// The timestamp is updated before the task is scheduled, so a failing execute
				// still counts as a run.
				runTime = time;
				NetChangeReceiverTask task = new NetChangeReceiverTask();
				AppContext.getTaskServiceProvider().execute(task);
				if (FeatureStatus.run_in_jar.isActive()) {
					AppContext.getPanelProvider().startModule();
				}
			}

		}
	}

	/**
	 * 15 seconds, in the same milliseconds as elapsedRealtime.
	 */
	private static final long MIN_TIME = 15L * 1000L;
	private static long runTime = 0L;
}
