/*
 * Base class for records kept behind a content provider and keyed by a location key. The public
 * save, delete, load, setLocation and exists calls each first check that a key is present, then
 * hand the provider work to a subclass hook aimed at getTableUri(). They catch every exception and
 * report success only as a boolean. load appends the key to the table URI before querying, and
 * hasRecord runs the subclass's count query and reads column 0 of the first row.
 */
package com.norroro.weather.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public abstract class Entity {

	/**
	 * Each public operation needs this key; if it is null or empty, the operation returns false
	 * without touching the provider.
	 */
	protected String locationKey;

	public String getLocationKey() {
		return locationKey;
	}

	public void setLocationKey(String locationKey) {
		this.locationKey = locationKey;
	}

	public Entity() {
	}

	public Entity(final String locationKey) {
		this.locationKey = locationKey;
	}

	protected abstract void writeRows(ContentResolver contentResolver, Uri uri);

	protected abstract void deleteRows(ContentResolver contentResolver, Uri uri);

	protected abstract Cursor queryRows(ContentResolver contentResolver, Uri uri);

	protected abstract Cursor queryCount(ContentResolver contentResolver,
			Uri uri, String... where);

	protected abstract void readRows(Cursor cursor);

	protected abstract Uri getTableUri();

	protected abstract void writeDays(ContentResolver contentResolver, Uri uri,
			String locationKey);

	/**
	 * Synchronized on the instance, so two saves of one object can't interleave; the other
	 * operations have no such lock.
	 */
	public synchronized boolean save(Context context) {
		boolean result = false;
		if (!TextUtils.isEmpty(locationKey)) {
			try {
				writeRows(context.getContentResolver(), getTableUri());
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean delete(Context context) {
		boolean result = false;
		if (!TextUtils.isEmpty(locationKey)) {
			try {
				deleteRows(context.getContentResolver(), getTableUri());
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean load(Context context) {
		boolean result = false;
		if (!TextUtils.isEmpty(locationKey)) {
			Cursor cursor = null;
			try {
				cursor = queryRows(context.getContentResolver(),
						Uri.withAppendedPath(getTableUri(), locationKey));
				if (cursor == null) {
					// A null cursor gives false; the finally block still runs but finds nothing to
					// close.
					return result;
				}
				readRows(cursor);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}

	public boolean setLocation(Context context, String locationKey) {
		boolean result = false;
		if (!TextUtils.isEmpty(locationKey)) {
			// Strips the "cityId:" prefix, so "cityId:123" becomes "123". The field is set only
			// after writeDays returns without throwing, so a failed move leaves the old key in
			// place.
			if (locationKey.startsWith("cityId:")) {
				locationKey = locationKey.substring("cityId:".length());
			}
			try {
				writeDays(context.getContentResolver(), getTableUri(), locationKey);
				this.locationKey = locationKey;
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return result;
	}

	public boolean exists(Context context) {
		boolean result = false;
		if (!TextUtils.isEmpty(locationKey)) {
			try {
				result = hasRecord(context.getContentResolver(), locationKey);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return result;
	}

	protected boolean hasRecord(ContentResolver contentResolver,
			String... where) {
		boolean ret = false;
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = queryCount(contentResolver, getTableUri(), where);
			if (cursor == null) {
				return ret;
			}
			// An empty result leaves count at 0, so the record counts as missing; an exception
			// also yields false.
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		ret = (count != 0);
		return ret;
	}

}
