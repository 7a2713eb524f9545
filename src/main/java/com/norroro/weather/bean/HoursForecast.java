/*
 * Holds a list of hourly entries for one location and maps them to and from the hourly table.
 * writeRows upserts one row per slot, and hasRecord finds each slot by location key plus a timeId
 * of "1" to "24". readRows appends every cursor row to the list, and writeDays moves slot rows
 * from the current key to a new one. Hour is a plain holder; readRows sets its week and text
 * fields directly because they have no setters.
 */
package com.norroro.weather.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norroro.weather.provider.WeatherDataBaseUtils;

import java.util.ArrayList;
import java.util.List;

public class HoursForecast extends Entity {

	/**
	 * Starts empty, and readRows appends without clearing, so loading twice into one instance adds
	 * the rows twice.
	 */
	private List<Hour> hours = new ArrayList<Hour>();

	public List<Hour> getHours() {
		return hours;
	}

	public void addHour(Hour hour) {
		if (this.hours == null) {
			this.hours = new ArrayList<Hour>();
		}
		this.hours.add(hour);
	}

	public int getHourCount() {
		return hours != null && !hours.isEmpty() ? hours.size() : 0;
	}

	public HoursForecast() {
		super();
	}

	public HoursForecast(String locationKey) {
		super(locationKey);
	}

	@Override
	protected void writeRows(ContentResolver contentResolver, Uri uri) {
		// Rewrites the stored key itself, so the prefix-free key also holds for later calls on
		// this object.
		if (locationKey != null && locationKey.startsWith("cityId:")) {
			locationKey = locationKey.substring("cityId:".length());
		}
		// Needs at least 24 entries in hours; fewer throw, and save catches that and returns
		// false. The existence check and the update filter use i+1 as the timeId, so hours.get(0)
		// matches "1", but the stored timeId value comes from the entry.
		for (int i = 0; i < 24; i++) {
			ContentValues cv = new ContentValues();
			Hour hour = this.hours.get(i);
			String ts = (i+1)+"";
			cv.put("locationKey", locationKey);
			cv.put("icon", hour.getIcon());
			cv.put("week", hour.getWeek());
			cv.put("time", hour.getTime());
			cv.put("timeId", hour.getTimeId());
			cv.put("temp", hour.getTemp());
			cv.put("text", hour.getText());
			cv.put("url", hour.getUrl());
			// Inserts when no row exists for this key and slot and updates it otherwise, so saving
			// again adds no duplicates.
			if (!hasRecord(contentResolver, locationKey, ts)) {
				contentResolver.insert(uri, cv);
			} else {
				contentResolver.update( uri, cv, "locationKey = ?and timeId=?", new String[] {locationKey, ts} );
			}
		}
	}

	@Override
	protected void deleteRows(ContentResolver contentResolver, Uri uri) {
		contentResolver.delete(uri, "locationKey = ?", new String[] {locationKey});
	}

	@Override
	protected Cursor queryRows(ContentResolver contentResolver, Uri uri) {
		return contentResolver.query(uri, null, "locationKey = ?", new String[] {locationKey}, null);
	}

	@Override
	protected Cursor queryCount(ContentResolver contentResolver, Uri uri,
			String... where) {
		// Ignores the uri argument and counts rows of the hourly table. where must hold exactly
		// the key and the timeId, in that order.
		return contentResolver.query(getTableUri(), new String[] { "COUNT(*)" },
				"locationKey = ? and timeId = ?", where, null);
	}

	@Override
	protected void readRows(Cursor cursor) {
		// A fresh cursor sits before the first row, so moveToNext alone visits every row.
		while (cursor.moveToNext()) {
			Hour hour = new Hour();
			hour.setIcon(cursor.getString(cursor
					.getColumnIndex("icon")));
			hour.week = cursor
					.getString(cursor.getColumnIndex("week"));
			hour.setTime(cursor.getString(cursor.getColumnIndex("time")));
			hour.setTimeId(cursor.getString(cursor.getColumnIndex("timeId")));
			hour.setTemp(cursor.getString(cursor
					.getColumnIndex("temp")));
			hour.text = cursor.getString(cursor.getColumnIndex("text"));
			hour.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			this.hours.add(hour);
		}
	}

	@Override
	protected Uri getTableUri() {
		return WeatherDataBaseUtils.TableHourly.contentUri;
	}

	@Override
	protected void writeDays(ContentResolver contentResolver,
			Uri uri, String locationKey) {
		// Moves rows for slots 1 to 24 from the current key to the new one. This happens only where
		// the old key has a row and the new key has none, so rows already under the new key are
		// never overwritten.
		for (int i = 1; i <= 24; i++) {
			ContentValues cv = new ContentValues();
			String ts = i + "";
			cv.put("locationKey", locationKey);
			if (hasRecord(contentResolver, this.locationKey, ts) && !hasRecord(contentResolver, locationKey, ts)) {
				contentResolver.update( uri, cv, "locationKey = ?and timeId=?", new String[] {this.locationKey, ts} );
			}
		}
	}

	/**
	 * Hourly information
	 * 
	 */
	public class Hour {
		/**
		 * Only readRows and the getters touch these fields.
		 */
		private String icon;
		private String temp;
		private String text;
		private String time;
		private String week;
		private String timeId;
		private String url;

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getTemp() {
			return temp;
		}

		public void setTemp(String temp) {
			this.temp = temp;
		}

		public String getText() {
			return text;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTimeId() {
			return timeId;
		}

		public void setTimeId(String timeId) {
			this.timeId = timeId;
		}

		public String getWeek() {
			return week;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}
}
