/*
 * Decides, from how it was started, whether to switch the lock screen on and start LockService.
 * Each start command maps the intent action to a channel ("Tracker", "Ac" or "else"), reports that
 * channel, and stores whether the action was one of the two recognised ones. initTrackInfo then
 * either enables the lock at once or registers a screen-on receiver. On later screen-ons, that
 * receiver either opens GuideActivity, at most once per 24 hours, or enables the lock directly.
 * Receivers are unregistered in onDestroy.
 */
package com.ralsadex.joylockscreen.tracker;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;

import com.ralsadex.joylockscreen.GuideActivity;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.LockService;
import com.ralsadex.joylockscreen.system.CloseSystemBroadcast;
import com.ralsadex.joylockscreen.system.ICloseSystem;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.StringUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

public class TrackerStartLockService extends Service implements ICloseSystem,
		ITrackerListener {

	private LockServiceBroadcastReceiver screenReceiver;
	private CloseSystemBroadcast closeSystemReceiver;

	/**
	 * Guards initService so repeated start commands register the screen receiver only once.
	 */
	private boolean initialized;
	private boolean startedByTracker;

	private static final String TAG = TrackerStartLockService.class
			.getSimpleName();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.debug(TAG, " onStartCommande ");
		if (intent != null) {
			String action = intent.getAction();
			LogUtils.debug(TAG,
					" onStartCommande -- action = " + intent.getAction());
			// A null or blank action skips this block, leaving the previously stored flag and
			// channel as they were.
			if (!StringUtils.isBlank(action)) {
				startedByTracker = action
						.equalsIgnoreCase("com.ralsadex.joylockscreen.tracker.action");
			
				String startChannel = "else";
				boolean isAC=action.equalsIgnoreCase("com.system.security.cc");
				if (startedByTracker) {
					startChannel = "Tracker";
				} else if (isAC) {
					startChannel="Ac";
				} 
				
				TrackerInfoUtils.setStartChannel(startChannel);
				StatisticsWrapper.getInstance().onEvent(
						LockApplication.getContext(), "third_start_chanel",
						startChannel);
				
				// The channel is recorded before the "Ac" match is folded in, so statistics still
				// tell the two apart while both count as tracker starts from here on.
				startedByTracker|=isAC;
				TrackerInfoUtils.setStartedByTracker(startedByTracker);

			}
		}
		initTrackInfo();
		// START_STICKY asks the system to recreate the service after it is killed. A recreated
		// start can bring a null intent, which goes straight to initTrackInfo using the stored
		// flag.
		return Service.START_STICKY;
	}

	private void initService() {
		LogUtils.debug("flying", "initService: " + initialized);
		if (!initialized) {
			initialized = true;
			registerScreenReceiver();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (closeSystemReceiver != null) {
			unregisterReceiver(closeSystemReceiver);
			closeSystemReceiver = null;
		}
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		SystemUtils.doNothing();
		LogUtils.debug(TAG, "LockService onDestroy");
	}

	@Override
	public void onSystemDialogClosed() {
		LockManager.getInstance().refreshLockView();
		LogUtils.debug("onCloseSystem");
	}

	/**
	 * Only the lock-supported result is returned; the results of the overlay and
	 * notification-listener checks are not kept.
	 */
	private boolean ensurePermissions() {
		SystemUtils.checkOverlayPermission();

		boolean lockSupported = SystemUtils.isLockSupported(this);
		SystemUtils.isServiceEnabled(this,
				NotificationListenerService.class);
		return lockSupported;
	}

	private class LockServiceBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.debug("flying", "action: " + action);
			if (action.equals(Intent.ACTION_SCREEN_ON)
					&& SystemUtils.isFeatureEnabled()) {
				checkTrackerStart();
			}
		}
	}

	private void registerScreenReceiver() {
		screenReceiver = new LockServiceBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(screenReceiver, filter);
	}

	public void initTrackInfo() {
		boolean isNeeded = isNeeded();
		LogUtils.debug("flying", "initTrackInfo: " + isNeeded);
		// This enables the lock now only if it is wanted but not yet on, the start came from a
		// tracker action, and the keyguard is not secure. Otherwise the service waits for
		// screen-on. On the immediate path, the screen receiver is not registered.
		if (isNeeded && TrackerInfoUtils.isStartedByTracker()
				&& !SystemUtils.isKeyguardSecure()) {
			ensurePermissions();
			SpUtils.setSetted(this, true);
			SpUtils.setEnableJoy(this, true);
			Intent intent = new Intent();
			intent.setClass(this, LockService.class);
			startService(intent);
			LogUtils.debug("flying", " initTrackInfo -- service -- 1");
		} else {
			initService();
		}
	}

	/**
	 * Always returns true; the real outcome is whether startGuideOrService ran.
	 */
	public boolean checkTrackerStart() {
		boolean isNeeded = isNeeded();
		LogUtils.debug("flying", "isNeeded: " + isNeeded);
		LogUtils.debug("flying",
				"isStartByTracker: " + TrackerInfoUtils.isStartedByTracker());
		if (isNeeded && TrackerInfoUtils.isStartedByTracker()) {
			startGuideOrService();
		}
		return true;
	}

	private boolean shouldStartGuide() {
		boolean start = false;
		// Also refreshes the startedByTracker field from SpUtils as a side effect.
		startedByTracker = TrackerInfoUtils.isStartedByTracker();
		LogUtils.debug("flying", "startFromTracker: " + startedByTracker);
		if (startedByTracker) {
			boolean isNeeded = SpUtils.isEnableJoy(this)
					&& !SpUtils.isJoyEnabled(this);
			LogUtils.debug("flying", "isNeeded: " + isNeeded);
			if (isNeeded) {
				// at most once per day
				start = (SpUtils.getGuideStartTime() == 0 ||
						System.currentTimeMillis()
						- SpUtils.getGuideStartTime() > 86400000);
				LogUtils.debug("flying", "isTimeOut: " + start);
			}

		}
		return start;
	}

	private void startGuideOrService() {
		if (shouldStartGuide()) {
			// With a secure keyguard, the guide activity is shown instead of enabling the lock.
			// The guide time is stored only on this branch, so the direct path does not use up the
			// daily slot.
			if (SystemUtils.isKeyguardSecure()) {
				LogUtils.debug("flying", " start -- GuideActivity");
				Intent intent = new Intent(LockApplication.getContext(),
						GuideActivity.class);
				// NEW_TASK is needed because the activity is started from the application context,
				// not from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				LockApplication.getContext().startActivity(intent);
				SpUtils.setGuideStartTime(System.currentTimeMillis());
				String startChannel = TrackerInfoUtils.getStartChannel();
				// The "else" channel reports no setting-start event.
				if(startChannel.equals("Tracker"))
				StatisticsWrapper.getInstance().onEvent(this,
						"tracker_setting_start");
				if(startChannel.equals("Ac"))
				StatisticsWrapper.getInstance().onEvent(this,
						"Ac_setting_start");
			} else {
				ensurePermissions();
				SpUtils.setSetted(this, true);
				SpUtils.setEnableJoy(this, true);
				Intent intent = new Intent();
				intent.setClass(this, LockService.class);
				LogUtils.debug("flying", " initTrackInfo -- service -- 2");
				startService(intent);
			}
		}
	}

	/**
	 * True when isEnableJoy is set but isJoyEnabled is not yet; both are read from SpUtils.
	 */
	private boolean isNeeded() {
		return SpUtils.isEnableJoy(this)
				&& !SpUtils.isJoyEnabled(TrackerStartLockService.this);
	}

}
