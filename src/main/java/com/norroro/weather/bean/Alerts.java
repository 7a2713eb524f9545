/*
 * Holds the weather alerts for one location as a list of AlertsInfo records. Each record is a set
 * of string fields, such as severity, title, and issue and expiry times. A caller creates an
 * Alerts, fills AlertsInfo objects through their setters, appends them with addAlert and reads
 * them back through getAlerts.
 */
package com.norroro.weather.bean;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警
 */
public class Alerts extends Entity {
	private String locationKey2;
	/**
	 * Both constructors start this as an empty list. Alerts keep the order of the addAlert calls,
	 * and duplicates are not filtered out.
	 */
	private List<AlertsInfo> alerts;

	/**
	 * Creates an empty alert list without passing a location key to Entity.
	 */
	public Alerts() {
		alerts = new ArrayList<>();
	}

	/**
	 * Passes the key to Entity and starts with no alerts.
	 */
	public Alerts(String locationKey) {
		super(locationKey);
		alerts = new ArrayList<Alerts.AlertsInfo>();
	}

	public String getLocationKey2() {
		return locationKey2;
	}

	public void setLocationKey2(String locationKey2) {
		this.locationKey2 = locationKey2;
	}

	/**
	 * Recreates the list if it is null, so adding always has a list to add to. The same info
	 * object can be added more than once.
	 */
	public void addAlert(AlertsInfo info) {
		if (alerts == null) {
			alerts = new ArrayList<>();
		}
		alerts.add(info);
	}

	@Override
	protected void writeRows(ContentResolver resolver, Uri uri) {
	}

	@Override
	protected void deleteRows(ContentResolver resolver, android.net.Uri uri) {
	}

	@Override
	protected Cursor queryRows(ContentResolver resolver, Uri uri) {
		return null;
	}

	@Override
	protected void readRows(Cursor cursor) {
	}

	@Override
	protected Uri getTableUri() {
		return null;
	}

	@Override
	protected void writeDays(ContentResolver resolver, Uri uri, String newCode) {

	}

	@Override
	protected Cursor queryCount(ContentResolver resolver, Uri uri, String... selectorArgs) {
		return null;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes to it show up in this object.
	 */
	public List<AlertsInfo> getAlerts() {
		return alerts;
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing instance, e.g. alerts.new
	 * AlertsInfo(). Several fields, such as description, expireTime and countryCode, have setters
	 * but no getter here.
	 */
	public class AlertsInfo {
		private String severity;
		private String type;
		private String title;
		private String description;
		private String expireTime;
		private String url;
		private String issuedTime;
		private String countryCode;
		private String areaText;
		private String startTime;

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getSeverity() {
			return severity;
		}

		public void setSeverity(String severity) {
			this.severity = severity;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getIssuedTime() {
			return issuedTime;
		}

		public void setIssuedTime(String issuedTime) {
			this.issuedTime = issuedTime;
		}

		public void setExpireTime(String expireTime) {
			this.expireTime = expireTime;
		}

		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}

		public void setAreaText(String areaText) {
			this.areaText = areaText;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
	}
}
