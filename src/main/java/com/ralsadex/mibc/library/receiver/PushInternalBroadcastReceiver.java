/*
 * Handles the library's own broadcasts plus system locale changes. A dismiss action cancels a
 * notification by its integer id. A show action takes a Message from a parcelable extra or, when
 * that extra is absent on API 24+, from JSON saved in default SharedPreferences under the
 * message's string id, and passes it to FCMHelper.handleMessage on a new thread. A click action
 * uploads a stat, then opens an activity, a browser, a data-usage prompt or WebActivity according
 * to message.action. A locale change registers the FCM token again when the language differs from
 * the one stored in the global setting "push_lang".
 */
package com.ralsadex.mibc.library.receiver;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ralsadex.base.NetworkHelper;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.push.FCMHelper;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;
import com.ralsadex.mibc.library.view.DataConsumptionActivity;
import com.ralsadex.mibc.library.view.WebActivity;

import java.util.Locale;

public class PushInternalBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = PushInternalBroadcastReceiver.class.getSimpleName();


	public static final String ACTION_CLICK_FROM_NOTIFICATION = "ACTION_CLICK_FROM_NOTIFICATION";//click
	public static final String ACTION_SPECIFIC_TIME_SHOW = "com.ralsadex.mibc.library.ACTION_TIME_SHOW";
	public static final String ACTION_SPECIFIC_TIME_DISMISS = "com.ralsadex.mibc.library.ACTION_TIME_DISMISS";

	public static final String EXTRA_MESSAGE_ID = "message_id";
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";


	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		PLog.i(TAG, "receive action: %s ", action);

		switch (action) {
			case ACTION_SPECIFIC_TIME_DISMISS:
				// -11 marks a missing extra; any other int, including 0 or a negative value, is
				// passed to cancel.
				int notifyId = intent.getIntExtra(EXTRA_MESSAGE_ID, -11);
				PLog.i(TAG, "receive DISMISS message is msgId %d  ", notifyId);
				if (notifyId != -11) {
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					if (notificationManager != null) {
						notificationManager.cancel(notifyId);
					}
				}
				break;

			case ACTION_SPECIFIC_TIME_SHOW:
				final Message message = intent.getParcelableExtra(EXTRA_MESSAGE);
				if (message == null) {
					// Below API 24 a missing parcelable is simply ignored; only API 24+ looks for
					// the stored JSON.
					if (Build.VERSION.SDK_INT >= 24) {
						// the message was stored as json under its id
						String msgId = intent.getStringExtra(EXTRA_MESSAGE_ID);
						PLog.i(TAG, "receive message is msgId %s  ", msgId);

						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

						// A missing or empty entry ends handling here. Otherwise the entry is
						// removed before parsing, so a stored message is handled at most once even
						// if Gson fails below.
						String messageJson = preferences.getString(msgId, "");
						if (TextUtils.isEmpty(messageJson)) {
							PLog.i(TAG, "receive message is null  ");
							return;
						}
						preferences.edit().remove(msgId).apply();

						try {
							//transfer json to message
							Gson gson = new Gson();
							final Message parsedMessage = gson.fromJson(messageJson, Message.class);

							// handleMessage is called off the main thread on which onReceive runs.
							new Thread() {
								@Override
								public void run() {
									FCMHelper.handleMessage(context, parsedMessage);
								}
							}.start();
						} catch (Exception e) {
							PLog.printStackTrace(e);
						}
					}
				} else {
					//receiver message directly
					PLog.i(TAG, "receive message is %s  ", message.toString());
					new Thread() {
						@Override
						public void run() {
							FCMHelper.handleMessage(context, message);
						}
					}.start();
				}


				break;

			case ACTION_CLICK_FROM_NOTIFICATION:
				Message clickMessage = intent.getParcelableExtra(EXTRA_MESSAGE);
				if (clickMessage != null) {
					PLog.i(TAG, "receive message is %s  ", clickMessage.toString());
					handleNotificationClickEvent(context, clickMessage);
				}
				break;

			case Intent.ACTION_LOCALE_CHANGED:
				// Token retrieval blocks, so the locale work runs on its own thread, and every
				// exception is only logged.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Registration runs again only when the current language differs from
							// "push_lang"; while that setting is unset, the stored value is null
							// and the check always sees a difference.
							if (!isSameLang(context)) {
								try {
									// getInstance throws when no default app exists, and that is
									// the cue to initialize one from this context.
									FirebaseApp firebaseApp = FirebaseApp.getInstance();
								} catch (Exception e) {
									FirebaseApp.initializeApp(context);
								}

								// Options saved by PushUtils take priority; the default app's
								// options are used only when none can be deserialized.
								FirebaseOptions firebaseOptions = PushUtils.deserializeOptions(context);
								if (null == firebaseOptions) {
									firebaseOptions = FirebaseApp.getInstance().getOptions();
								}

								String defaultToken = FirebaseInstanceId.getInstance().getToken(firebaseOptions.getGcmSenderId(), "FCM");

								PLog.i(TAG, "default token:%s", defaultToken);
								if (!TextUtils.isEmpty(defaultToken)) {
									refreshToken(defaultToken, firebaseOptions, context);
								}
							}
						} catch (Exception e) {
							PLog.printStackTrace(e);
						}
					}
				}).start();

				break;

			default:
				break;
		}
	}

	private void handleNotificationClickEvent(Context context, Message message) {

		PLog.i(TAG, "click  notification");
		// The stat is uploaded before the dispatch below, whatever the action code.
		Stats.uploadPushMsg(context, message, "50");
		// Code 1 starts the message's own intent, 2 opens message.url in a browser with an
		// optional non-Wi-Fi prompt, and 5 opens it in WebActivity; any other code only produces
		// the stat.
		switch (message.action) {
			case 1:

				try {
					if (message.startActivityIntent != null) {
						Intent target = message.startActivityIntent;
						// The target starts only if it resolves to an exported activity. URI grant
						// flags are cleared and the component is pinned to the resolved activity,
						// so the intent carries no URI permissions and is not resolved again at
						// launch.
						ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(target, PackageManager.MATCH_DEFAULT_ONLY);
						if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
							target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
									| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
									| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
							target.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
							context.startActivity(target);
						}
					}
				} catch (Exception e) {
					PLog.printStackTrace(e);
				}

				break;

			case 2:
				// The prompt is shown only when the message asks for it and Wi-Fi is not
				// connected; otherwise the URL opens directly.
				if (message.nonWifiConfirm && !NetworkHelper.getInstance().isWifiConnected()) {
					showMeteredNetworkUsageDialog(context, message.url);
				} else {
					openBrowser(context, message.url);
				}
				break;
			case 5:
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("title", message.title);
				intent.putExtra("url", message.url);
				intent.putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE, message);

				// NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP
				// clears any activities above an existing WebActivity in that task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void openBrowser(Context context, String url) {
		Uri uri = Uri.parse(url);
		if (TextUtils.isEmpty(uri.getScheme())) {
			uri = Uri.parse("http://" + url);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}


	private void showMeteredNetworkUsageDialog(Context context, String url) {

		Intent intent = new Intent(context,
				DataConsumptionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.putExtra("url", url);
		// resolveActivityInfo returns null when the host app's manifest does not declare the
		// activity; in that case an error is logged and nothing starts.
		ActivityInfo activityInfo = intent.resolveActivityInfo(
				context.getPackageManager(), 0);
		if (activityInfo != null) {
			context.startActivity(intent);
		} else {
			PLog.e(TAG, "have you declared DataConsumptionActivity in your AndroidManifest.xml?");
		}
	}


	/**
	 * while system language changed call this function
	 */
	private void refreshToken(final String token, final FirebaseOptions firebaseOptions, Context context) {
		PLog.i(TAG, "token refresh");
		FcmRegisterEntity fcmRegisterEntity = new FcmRegisterEntity.Builder()
				.token(token)
				.appId(firebaseOptions.getApplicationId())
				.extra(context).build();
		NetworkManager.getInstance().fcmTokenRegister(context, fcmRegisterEntity);

		// Without WRITE_SECURE_SETTINGS the language is never stored, so isSameLang keeps
		// returning false and every locale change registers the token again.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
			Settings.Global.putString(context.getContentResolver(), "push_lang", Locale.getDefault().getLanguage());
		}
	}


	/**
	 * Compares the current default language with the value stored by refreshToken.
	 * TextUtils.equals treats a string against null as different.
	 */
	private boolean isSameLang(Context context) {
		String pushLang = Settings.Global.getString(context.getContentResolver(), "push_lang");

		return TextUtils.equals(Locale.getDefault().getLanguage(), pushLang);
	}
}
