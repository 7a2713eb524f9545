/*
 * Thin wrapper over the framework EntityManager for AppInfo rows in the notifSetting database at
 * schema version 3. Each method delegates a single call, and every method except getById declares
 * DBException.
 */
package com.ralsadex.joylockscreen.notification.setting;

import android.content.Context;

import com.ralsadex.framework.db.EntityManager;
import com.ralsadex.framework.db.EntityManagerFactory;
import com.ralsadex.framework.db.exception.DBException;

import java.util.List;

public class NotifySettingDBUtils {
	private final Context context;
	private static final int DB_VERSION = 3;
	private static final String DB_NAME = "notifSetting";

	private final EntityManager<AppInfo> entityManager;

	public NotifySettingDBUtils(Context context) {
		// Keeping the application context lets this wrapper outlive the activity that created it.
		this.context = context.getApplicationContext();
		EntityManagerFactory entityManagerFactory = EntityManagerFactory.getInstance(
				this.context, DB_VERSION, DB_NAME, null, null);
		entityManager = entityManagerFactory.getEntityManager(AppInfo.class, DB_NAME);
	}

	public List<AppInfo> getAll() throws DBException {
		return entityManager.findAll();
	}

	public AppInfo getById(String id) {
		return entityManager.findById(id);
	}

	public void removeInfo(AppInfo info) throws DBException {
		entityManager.delete(info);
	}

	public void clearAll() throws DBException {
		entityManager.deleteAll();
	}

	public void saveInfo(AppInfo info) throws DBException {
		entityManager.saveOrUpdate(info);
	}

	public void saveAll(List<AppInfo> infos) throws DBException {
		entityManager.saveOrUpdateAll(infos);
	}

}
