/*
 * Describes one launcher activity: its label, a one-character sort key, package and class names,
 * icon and selection state. Equality and hashCode both use packageName, className and appName, and
 * getOther makes a copy without the icon.
 */
package com.ralsadex.joylockscreen.notification.setting;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralsadex.framework.db.annotation.Column;
import com.ralsadex.framework.db.annotation.Id;
import com.ralsadex.framework.db.annotation.Table;

import java.io.Serializable;

@Table(version = 3)
public class AppInfo implements Serializable{

	@Column
	public String appName;

	@Column
	public String sortName;

	@Column
	public String packageName;

	@Id
	public String className;

	@Column
	public Drawable icon;

	@Column
	public boolean isSelect;

	@Column
	public long selectTime = 0;

	@Override
	public String toString() {
		return "AppInfo{" +
				"appName='" + appName + '\'' +
				", sortName='" + sortName + '\'' +
				", packageName='" + packageName + '\'' +
				", className='" + className + '\'' +
				", icon=" + icon +
				", isSelect=" + isSelect +
				", selectTime=" + selectTime +
				'}';
	}

	/**
	 * Copies the name fields and isSelect into a new object; icon stays null and selectTime stays
	 * 0.
	 */
	public static AppInfo getOther(AppInfo appInfo) {
		AppInfo pappinfo = new AppInfo();

		pappinfo.packageName = appInfo.packageName;
		pappinfo.appName = appInfo.appName;
		pappinfo.isSelect = appInfo.isSelect;
		pappinfo.className = appInfo.className;
		pappinfo.sortName = appInfo.sortName;

		return pappinfo;

	}



	/**
	 * True only when packageName, className and appName are each non-empty on this object and
	 * equal to the other object's.
	 */
	@Override
	public boolean equals(Object obj) {
		return !(TextUtils.isEmpty(packageName) || !packageName
				.equals(((AppInfo) obj).packageName))
				&& !(TextUtils.isEmpty(className) || !className
				.equals(((AppInfo) obj).className))
				&& !(TextUtils.isEmpty(appName) || !appName
				.equals(((AppInfo) obj).appName));
	}

	@Override
	public int hashCode() {
		// Combines the same three fields as equals, counting null as 0, so equal objects hash
		// alike.
		int result = packageName != null ? packageName.hashCode() : 0;
		result = 31 * result + (className != null ? className.hashCode() : 0);
		result = 31 * result + (appName != null ? appName.hashCode() : 0);
		return result;
	}

}
