/*
 * When one of two specific packages is removed, the lockscreen module is marked disabled and
 * non-existent, with notification, and the lock screen provider is told to finish the module.
 */
package com.selrorix.common.lib.core.status;

import android.content.Context;
import android.content.Intent;

import com.selrorix.common.lib.abs.AbstractBroadcastReceiverHandler;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.AppContext;

public class PMReceiverHandler extends AbstractBroadcastReceiverHandler {
	@Override
	public void doReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// The data string is the package URI, which is why the literals below carry the
			// "package:" prefix.
			String packageName = intent.getDataString();
			if ("package:com.selrorix.gionee.wallpaper".equals(packageName) || "package:com.selrorix".equals(packageName)) {
				// Both flags are cleared before finishModule is called.
				IModuleProvider.ModuleType.lockscreen.setEnableAndNotify(false);
				IModuleProvider.ModuleType.lockscreen.setExistsAndNotify(false);
				AppContext.getLockScreenProvider().finishModule();
			}
		}
	}
}
