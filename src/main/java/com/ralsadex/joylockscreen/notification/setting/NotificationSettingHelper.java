/*
 * Singleton that keeps notification settings in two places: an on/off switch and a hide-content
 * flag in a private preferences file, and a set of AppInfo rows through NotifySettingDBUtils.
 * Adding or removing one row runs on the caller's thread. Clear-all and save-all are queued on a
 * single background thread, so those two run one at a time in the order they were submitted.
 */
package com.ralsadex.joylockscreen.notification.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.framework.db.exception.DBException;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.utils.AppInfoProvider;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 通知设置帮助类，单例模式
 */
public class NotificationSettingHelper {

	private SharedPreferences prefs = null;
	private NotifySettingDBUtils dbUtils = null;
	private Executor executor = null;
	private Context context;
	/**
	 * With volatile and double-checked locking, getInstance creates one instance across threads;
	 * it is built from the application context, so the shared instance holds no activity.
	 */
	private static volatile NotificationSettingHelper instance;

	private NotificationSettingHelper(Context ctx) {
		this.context = ctx;
		dbUtils = new NotifySettingDBUtils(ctx);
		prefs = ctx.getSharedPreferences("notification_setting",
				Context.MODE_PRIVATE);
		// One worker thread keeps bulk clear and save in call order, so a wipe queued before a
		// save-all cannot delete the rows that save-all writes.
		executor = Executors.newSingleThreadExecutor();
	}

	public static NotificationSettingHelper getInstance() {
		if (instance == null) {
			synchronized (NotificationSettingHelper.class) {
				if (instance == null) {
					instance = new NotificationSettingHelper(
							LockApplication.getContext());
				}
			}
		}
		return instance;
	}

	public NotifySettingDBUtils getDbUtils() {
		return dbUtils;
	}

	public void removeAppInfo(AppInfo info) {
		// The stored row is looked up with className as its id; when no row exists, nothing is
		// deleted.
		AppInfo saved = dbUtils.getById(info.className);
		if (saved != null) {
			dbUtils.removeInfo(saved);
		}
	}

	public void addAppInfo(AppInfo info) {
		AppInfo save = new AppInfo();
		save.packageName = info.packageName;
		save.className = info.className;
		save.isSelect = false;
		dbUtils.saveInfo(info);
	}

	/** 采用默认图标 */
	public void addAppByPackage(String packageName) {
		// When the provider has no info for the package, nothing is stored.
		AppInfo app = AppInfoProvider.getInstance()
				.getAppInfoWithIcon(packageName);
		if (app != null) {
			AppInfo save = new AppInfo();
			save.packageName = app.packageName;
			save.className = app.className;
			save.isSelect = false;
			dbUtils.saveInfo(app);
		}
	}

	public void clearAll() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// A DBException here is caught and not passed on, so the caller is never told.
					dbUtils.clearAll();
				} catch (DBException e) {
				}
			}
		};
		executor.execute(runnable);
	}

	public void saveAppInfos(final List<AppInfo> appInfos) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The list is read when the task runs, not when it is queued, so any change
					// made to it in between is what gets saved.
					dbUtils.saveAll(appInfos);
				} catch (DBException e) {
					e.printStackTrace();
				}
			}
		};
		executor.execute(runnable);
	}

	/** 是否启用通知栏 */
	public boolean isNotifyEnabled() {
		// Defaults to enabled when the key has never been written.
		return prefs.getBoolean("key_notify_enable", true);
	}

	/** 设置是否启用通知栏 */
	public void setNotifyEnabled(boolean enable) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("key_notify_enable", enable);
		// commit writes synchronously, so the value is on disk before this method returns.
		editor.commit();
	}

	/** 是否隐藏通知栏内容 */
	public boolean isContentHidden() {
		// Defaults to false; nothing in this class writes this key.
		return prefs.getBoolean("key_content_hide", false);

	}

}
