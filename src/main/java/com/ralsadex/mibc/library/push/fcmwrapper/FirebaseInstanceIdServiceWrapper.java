/*
 * Reacts to instance-ID token refreshes by asking the default Firebase app for a token for its
 * sender ID with scope "FCM". When that token is non-empty, refreshToken builds an
 * FcmRegisterEntity holding the token, the application ID and device details, then hands it to
 * NetworkManager on the thread pool. Any failure while getting the app, its options or the token
 * is caught and only logged.
 */
package com.ralsadex.mibc.library.push.fcmwrapper;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;

public class FirebaseInstanceIdServiceWrapper extends FirebaseInstanceIdService {

	private static final String TAG = FirebaseInstanceIdServiceWrapper.class.getName();

	@Override
	public void onTokenRefresh() {

		try {
			super.onTokenRefresh();
			PLog.i(TAG, "donTokenRefresh");

			FirebaseApp firebaseApp = FirebaseApp.getInstance();
			final FirebaseOptions options = firebaseApp.getOptions();
			PLog.i(TAG, "FirebaseInstanceId getGcmSenderId: %s  ,  options getApplicationId = %s", options.getGcmSenderId(), options.getApplicationId());

			// getToken with an explicit sender ID and scope does blocking I/O, and
			// FirebaseApp.getInstance throws when there is no default app; both cases end in the
			// catch below.
			String defaultToken = FirebaseInstanceId.getInstance().getToken(options.getGcmSenderId(), "FCM");
			PLog.i(TAG, "default token: %s ", defaultToken);

			if (!TextUtils.isEmpty(defaultToken)) {
				refreshToken(defaultToken, options.getApplicationId());
			}

		} catch (Exception e) {
			PLog.printStackTrace(e);
		}
	}

	private void refreshToken(final String token, final String applicationId) {
		PLog.i(TAG, "refresh  token : %s ", token);

		// Building the entity reads telephony, location and package data, and registration goes
		// over the network, so both run on the pool rather than the calling thread.
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The context comes from TclPusher's static field, not this service, so
				// registration is silently skipped while that field is null.
				Context context = TclPusher.getmContext();

				if (context != null) {
					FcmRegisterEntity fcmRegisterEntity = new FcmRegisterEntity.Builder()
							.token(token)
							.appId(applicationId)
							.extra(context).build();
					NetworkManager.getInstance().fcmTokenRegister(context, fcmRegisterEntity);
				}
			}
		});
	}
}
