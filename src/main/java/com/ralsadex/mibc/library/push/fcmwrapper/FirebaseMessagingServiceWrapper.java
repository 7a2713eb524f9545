/*
 * Receives FCM messages and forwards the string stored under the "data" key of the payload to
 * FCMHelper.parseMessage, together with the application context. When TclPusher.DEBUG is set, the
 * message envelope is logged first. Null messages and messages with an empty data map are logged
 * and dropped.
 */
package com.ralsadex.mibc.library.push.fcmwrapper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.push.FCMHelper;
import com.ralsadex.mibc.library.utils.PLog;

import java.util.Map;

public class FirebaseMessagingServiceWrapper extends FirebaseMessagingService {

	private static final String TAG = FirebaseMessagingServiceWrapper.class.getName();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		PLog.i(TAG, "FCM onMessageReceived");


		if (remoteMessage == null) {
			PLog.e(TAG, "FCM onMessageReceived is null");
			return;
		}

		// The multi-line dump is built only in debug mode, so release builds skip the string work
		// for every message.
		if (TclPusher.DEBUG) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("to:").append(remoteMessage.getTo()).append("\n");
			stringBuilder.append("from:").append(remoteMessage.getFrom()).append("\n");
			stringBuilder.append("messageId:").append(remoteMessage.getMessageId()).append("\n");
			stringBuilder.append("messageType:").append(remoteMessage.getMessageType()).append("\n");
			stringBuilder.append("sendTime:").append(remoteMessage.getSentTime()).append("\n");
			stringBuilder.append("ttl:").append(remoteMessage.getTtl()).append("\n");
			stringBuilder.append("collapseKey:").append(remoteMessage.getCollapseKey()).append("\n");
			stringBuilder.append("data:").append(remoteMessage.getData()).append("\n");
			PLog.i(TAG, "receive message:   %s ", stringBuilder.toString());
		}


		Map<String, String> data = remoteMessage.getData();
		// Only an empty map is rejected here; a non-empty map without a "data" key still reaches
		// parseMessage, which then receives null from Map.get.
		if (data.size() <= 0) {
			PLog.e(TAG, "FCM Message data payload data is empty");
			return;
		}

		FCMHelper.parseMessage(getApplicationContext(), remoteMessage.getData().get("data"));
	}
}
