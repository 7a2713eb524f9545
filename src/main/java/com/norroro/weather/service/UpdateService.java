/*
 * Performs the weather work requested by ResidentService, notifications and widgets. IntentService
 * queues each start intent to onHandleIntent on a worker thread, which dispatches on the action
 * string. Before that, onStartCommand runs on the main thread: it counts a daily background event,
 * then either starts a full weather refresh or reschedules the update job, and returns
 * START_STICKY. onCreate migrates and seeds preferences first. Shared state lives in
 * SharedPreferences and in static UpdateStatus fields.
 */
package com.norroro.weather.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norroro.weather.R;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.UnitInfo;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.data.DataManager;
import com.norroro.weather.data.NetworkStatus;
import com.norroro.weather.data.UpdateStatus;
import com.norroro.weather.notification.NotificantionFactory;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.LogUtils;
import com.norroro.weather.util.TelephonyManagerUtil;
import com.norroro.weather.util.TimeUtils;
import com.bravatro.FireBaseUtils.CollectDataUtils;
import com.bravatro.FireBaseUtils.EventDefinitionUtil;
import com.bravatro.Utils.SharePreferenceUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class UpdateService extends IntentService {
	private Context context;
    public UpdateService() {
		super("UpdateService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();

		// Only on first launch is the current language code saved under lang, so later starts can
		// detect a language change.
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("isFirstUse", 0);
		Boolean isFirstLaunch = sharedPreferences.getBoolean("isFirstLaunch", true);
		if (isFirstLaunch) {
			SharePreferenceUtils.getInstance().putDataString(this, "lang", getLanguage2());
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isFirstLaunch", false);
			editor.commit();
		}

		SharedPreferences sp = getSharedPreferences("weather", 0);
		final String unitName = CustomizeUtils.getIsdmString(this, "def_weather_unit_name");
		// The stored unit flag defaults to false when the configured default unit is isUnitF, and
		// to true otherwise.
		boolean isCelsius = "isUnitF".equals(CustomizeUtils.stripQuotes(unitName)) ? sp.getBoolean("unit",false) : sp.getBoolean("unit",true);
		UnitInfo unitInfo = new UnitInfo();
		unitInfo.setLocationKey("1");
		unitInfo.setCelsius(isCelsius);

		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// An old auto-update value is removed, since putString with null deletes the key, and the
		// value 2 is carried over as an update frequency of 5.
		String autoUpdate = defaultSharedPreferences.getString("settings_auto_update",null);
		if(!TextUtils.isEmpty(autoUpdate)) {
			SharedPreferences.Editor editor = defaultSharedPreferences.edit();
			LogUtils.logDebug("Weather" , "UpdateService OnCreate.settings_auto_update : %s" , autoUpdate);
			editor.putString("settings_auto_update", null);
			if ("2".equals(autoUpdate)) {
				editor.putString("settings_update_frequency", "5");
			}
			editor.commit();
		}

		// The widget animation setting is seeded from configuration only when the user has none
		// yet.
		if(!defaultSharedPreferences.contains("settings_widget_animation")){
			SharedPreferences.Editor editor = defaultSharedPreferences.edit();
			editor.putBoolean("settings_widget_animation", CustomizeUtils.getIsdmBoolean(context, "def_weather_widget_refresh_animation"));
			editor.commit();
		}
	}


	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The super call queues the intent for onHandleIntent, so the checks below run in addition
        // to that handler.
        super.onStartCommand(intent, flags, startId);
        LogUtils.logInfo("Weather", "UpdateService onStartCommand");

		// Logs the background-active event at most once per elapsed day, as decided by TimeUtils.
		if (TimeUtils.isDayElapsed(getBaseContext(), EventDefinitionUtil.basicBgactiveTotal)) {
			CollectDataUtils.logBuryPoint(EventDefinitionUtil.basicBgactiveTotal,this);
		}

        // Refresh actions compare the saved lang with the current one, as refreshData does, and
        // start a full refresh; every other start reschedules the update job from the last record
        // time.
        if (intent != null && ("android.intent.action.REFRESH_WIDGET_VIEW".equals(intent.getAction())
                || "com.norroro.weather.REFRESH_AFTER_DB_UPDATE".equals(intent.getAction()))) {
			final String currLanguage = getLanguage2();
			final String lastLanguage = SharePreferenceUtils.getInstance().getDataString(this, "lang", currLanguage);
			if (!lastLanguage.equals(currLanguage)) {
				UpdateStatus.multiCity = true;
			}
            DataManager.getInstance().updateAllWeatherAsync(true);
        } else {
            long lastRefreshTime = SharePreferenceUtils.getInstance().getCityLong(this, "key_last_record_time", -1L);
            DataManager.delayJobScheduler2(getApplicationContext(), lastRefreshTime);
        }

        return START_STICKY;
    }

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Not part of the chain below, so a click action also reaches the final else and runs
			// delayJobScheduler2.
			if ("tctweather.action.click.notification".equals(action)) {
                openNotificationLink(intent);
			}

			//Remove the cancelled notification from the weather notification SharedPreference
			if ("tctweather.action.cancel.notification".equals(action)) {
				clearCancelledNotification(intent);
			} else if ("android.intent.action.REFRESH_WIDGET_VIEW".equals(action)
					|| "com.norroro.weather.REFRESH_AFTER_DB_UPDATE".equals(action)) {
				refreshData();
			} else if ("weatherconnectivitychanged".equals(action)) {
				refreshOnConnectivityChange();
			} else if ("weatherscreenon".equals(action)) {
				// Screen-on triggers an update only when the frequency that UpdateScheduler stores
				// in initialMode is not 0.
				if (UpdateStatus.initialMode != 0) {
					DataManager.getInstance().dispatchAutoUpdate2();
				}
			} else if ("weathertimetick".equals(action)) {
				updateMiniWidget();
			} else if ("action.settings.formatchanged".equals(action)) {
				updateMiniWidget();
			} else if ("weatherlocalechange".equals(action)) {
				DataManager.getInstance().updateWeatherOnLanguageChange();
			} else if ("weatherbroadcast".equals(action)) {
				NotificantionFactory.createNotification(0).show();
			} else {
				// A missing record time is passed on as -1 to delayJobScheduler2.
				long lastRefreshTime = SharePreferenceUtils.getInstance().getCityLong(this, "key_last_record_time", -1L);
				DataManager.delayJobScheduler2(getApplicationContext(), lastRefreshTime);
			}
		}
	}

	private void refreshOnConnectivityChange() {
		// Must run before refreshOnNetworkChange, which reads NetworkStatus.isNetworkConnected.
		NetworkStatus.refresh(this);
		refreshOnNetworkChange();
		WeatherSet weatherSet = new WeatherSet();
		// When no cached weather can be loaded, or the loaded set is empty, widgets get an update
		// broadcast limited to this package.
		if (!weatherSet.loadFromDatabase(this) || weatherSet.isEmpty()) {
			LogUtils.logInfo("Weather", "UpdateService BroadcastReceiver.send the intent to update widget");
			Intent intent = new Intent("com.norroro.weather.action.UPDATE_WIDGET");
			intent.setPackage(context.getPackageName());
			WeatherApplication.getInstance().sendAppBroadcast(intent);
		}
	}

	private void updateMiniWidget() {
		// Sent only to this app's package, after which notification 0 is shown again.
		Intent intent = new Intent("com.norroro.weather.action.MINIWIDGET_UPDATE_TIME");
		intent.setPackage(context.getPackageName());
		WeatherApplication.getInstance().sendAppBroadcast(intent);
		NotificantionFactory.createNotification(0).show();
	}

	private void openNotificationLink(final Intent intent) {
        // Only intents carrying data open a link; a particular browser is targeted when installed,
        // otherwise any viewer handles it.
        if (intent.getData() != null) {
            Intent link = new Intent(Intent.ACTION_VIEW);
            link.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            link.setData(intent.getData());
            if (CommonUtils.isAppInstalledMinVersion(this, "com.hawk.android.browser")) {
                link.setClassName("com.hawk.android.browser", "com.hawk.android.browser.BrowserActivity");
                startActivity(link);
            } else {
                startActivity(link);
            }

            // The cancleCity extra holds the notification id as a string; that notification is
            // cancelled and the status bar is collapsed.
            int notifyID = Integer.parseInt(intent.getStringExtra("cancleCity"));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyID);
            collapseStatusBar(this);
        }
    }

    private void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;
            // The collapse method is found by reflection, collapse up to API 16 and collapsePanels
            // later; any exception is swallowed, so a failure only leaves the panel open.
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
        }
    }

	private void clearCancelledNotification(final Intent intent) {
		// Ids are kept in notification_id as entries that each end in ';'. For id 5 and "3;5;",
		// the string becomes ";3;5;", replacing ";5;" gives ";3;", and dropping the first
		// character stores "3;". An empty list or id 0 writes the value back unchanged.
		int id = intent.getIntExtra("tctweather.action.cancel.notification.id", 0);
		//Remove the cancelled notification from the weather notification SharedPreference
		SharedPreferences sp = getSharedPreferences("weather", 0);
		String number = sp.getString("notification_id", "");
		String newNumber = number;
		if (!TextUtils.isEmpty(number) && id != 0) {
			// contains is a substring test, so id 5 also passes for "15;", but the replace then
			// finds no ";5;" and the value stays unchanged.
			if (number.contains("" + id)) {
			    newNumber = (";" + number).replace(";" + id + ";", ";").substring(1);
            }
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("notification_id", newNumber);
		editor.commit();
	}


	private void refreshData(){
		final String currLanguage = getLanguage2();
		final String lastLanguage = SharePreferenceUtils.getInstance().getDataString(UpdateService.this, "lang", currLanguage);
		// A missing saved lang defaults to the current one, so it counts as unchanged; a
		// difference sets multiCity before all weather is refreshed.
		if (!lastLanguage.equals(currLanguage)) {
			UpdateStatus.multiCity = true;
		}
		DataManager.getInstance().updateAllWeatherAsync(true);
	}


	private void refreshOnNetworkChange() {
		if (NetworkStatus.isNetworkConnected) {
			long lastRefreshTime = SharePreferenceUtils.getInstance().getCityLong(this, "key_last_record_time", -1L);
			// -1 means no record time was ever saved, so nothing is scheduled; without a
			// connection the job is cancelled.
			if (lastRefreshTime == -1) {
				LogUtils.logInfo("Weather", "UpdateService updateWhenNetWorkChanged lastRefreshTime is -1");
			} else {
				DataManager.delayJobScheduler2(context, lastRefreshTime);
			}
		} else {
			DataManager.cancelJobScheduler2();
		}
	}

	/**
	 * Builds a language tag from the default locale language and the SIM country, falling back to
	 * the locale country, then checks the tag against R.array.language.
	 */
	private String getLanguage2() {
		String language = null;
		try {
			String lang = Locale.getDefault().getLanguage();//eg. language == en
			boolean isSupportLanguage = false;
			boolean isSupportCountry = false;

			String country = TelephonyManagerUtil.getSimCountryIso2(context);
			Locale locale = TextUtils.isEmpty(country) ? Locale.getDefault() : new Locale(Locale.getDefault().getLanguage(), country.toUpperCase());
			String country2 = locale.getCountry().toLowerCase();
			if (TextUtils.isEmpty(country2)) {
				language = lang;
			} else {
				language = lang + "-" + country2;
			}//eg. language == en-us

			String[] rId = getResources().getStringArray(R.array.language);
			for (int i = 0; i < rId.length; i++) {
				// Entries are matched by substring. A contained entry en returns en at once;
				// otherwise a match equal to the language or to the country sets the matching
				// flag.
				if (language.contains(rId[i])) {
					if ("en".equals(rId[i])) {
						return "en";
					}

					if ((rId[i]).equals(lang)) {//if locale.getLanguage(de) == resources.getStringArray(de)
						isSupportLanguage = true;
					} else if ((rId[i]).equals(country2)) {//if locale.getContry(us) == resources.getStringArray(us)
						isSupportCountry = true;
					}
				}
			}

			// With language de and SIM country at, the tag is de-at; an entry de returns de-at,
			// only an entry at returns at, and with neither the result is en.
			if (isSupportLanguage) {
				LogUtils.logInfo("Weather", "UpdateService getLanguage().isSupportLanguage is true.return Language : " + "%s", language);
				if (language != null)
				    Log.e("weather_test","UpdateService getLanguage().isSupportLanguage is true.return Language  = " + language);
			} else if (isSupportCountry) {
				language = country2;
				LogUtils.logInfo("Weather", "UpdateService getLanguage().isSupportCountry is true.return country : " + "%s", country2);
				if (language != null)
				    Log.e("weather_test","UpdateService getLanguage().isSupportCountry is true.return country  = " + language);
			} else {
				language = "en";
			}

		} catch (Exception e) {
			// Any exception gives en.
			e.printStackTrace();
			language = "en";
		}
		return language;
	}

}
