/*
 * Logs every broadcast it receives. It forwards one to the optional listener only when the action
 * is close-system-dialogs and the reason extra equals "globalactions", ignoring case. With no
 * listener set, nothing is forwarded.
 */
package com.ralsadex.joylockscreen.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.joylockscreen.utils.LogUtils;

public class CloseSystemBroadcast extends BroadcastReceiver {
	ICloseSystem listener;

	public void setListener(ICloseSystem listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String reason = intent.getStringExtra("reason");
		LogUtils.error("CloseSystemBroadcast", "action: " + action + "  reason: "
				+ intent.getStringExtra("reason"));
		if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)
				&& "globalactions".equalsIgnoreCase(reason)
				&& listener != null) {
			listener.onSystemDialogClosed();
		}
	}
}
