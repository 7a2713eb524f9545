/*
 * Stores one temperature-unit flag as a single row with id "0", written as 0 for Celsius and 1
 * otherwise. It still goes through Entity, so save, load and delete need a non-empty location key,
 * although no query here filters on it.
 */
package com.norroro.weather.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norroro.weather.provider.WeatherDataBaseUtils;

public class UnitInfo extends Entity {
	/**
	 * true if isUnitC, false if not
	 */
	private boolean isCelsius;

	public void setCelsius(boolean isCelsius) {
		this.isCelsius = isCelsius;
	}

	@Override
	protected void writeRows(ContentResolver contentResolver, Uri uri) {
		ContentValues cv = new ContentValues();
		// Celsius maps to 0, so readRows turns "0" back into true and any other value, null
		// included, into false.
		int value = isCelsius ? 0 : 1;
		cv.put("isUnitC", value);
		// Upsert on the fixed id: update the row if it exists, otherwise insert it with id "0".
		if (hasRecord(contentResolver, "0")) {
			contentResolver.update( uri, cv, "id=?", new String[] {"0"} );
		} else {
			cv.put("id", "0");
			contentResolver.insert(uri, cv);
		}
	}

	@Override
	protected void deleteRows(ContentResolver contentResolver, Uri uri) {
		contentResolver.delete(uri, "id = ?", new String[] {"0"});
	}

	@Override
	protected Cursor queryRows(ContentResolver contentResolver, Uri uri) {
		return contentResolver.query(uri, null, null, null, null);
	}

	@Override
	protected Cursor queryCount(ContentResolver contentResolver, Uri uri,
			String... where) {
		return contentResolver.query(getTableUri(), new String[] { "COUNT(*)" },
				"id = ?", where, null);
	}

	@Override
	protected void readRows(Cursor cursor) {
		if(cursor.moveToFirst()){
			String isUnitC = cursor.getString(cursor
					.getColumnIndex("isUnitC"));
			isCelsius = "0".equals(isUnitC);
		}
	}

	@Override
	protected Uri getTableUri() {
		return WeatherDataBaseUtils.TableUnitinfo.contentUri;
	}

	/**
	 * No per-location rows exist here, so a key change has nothing to move.
	 */
	@Override
	protected void writeDays(ContentResolver contentResolver, Uri uri,
			String locationKey) {
	}


}
