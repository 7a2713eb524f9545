/*
 * Keeps an ordered list of Weather objects, one per row of the city table, read in sort-column
 * order. loadFromDatabase fills the list with cities only, and loadWeatherAt loads forecast data
 * for one entry. Non-negative indexes wrap around the list size through makeSureIndex. indexOf
 * maps a location key back to its position.
 */
package com.norroro.weather.bean;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.norroro.weather.provider.WeatherDataBaseUtils;

import java.util.ArrayList;

public class WeatherSet {

	private ArrayList<Weather> weathers;

	public ArrayList<Weather> getWeathers() {
		return weathers;
	}

	public WeatherSet() {
		this.weathers = new ArrayList<Weather>();
	}

	/**
	 * Call getWeathers after this method to access all the weathers, get
	 * these weathers by index from 0
	 */
	public synchronized boolean loadFromDatabase(Context context) {
		// Cleared before the query, so a failed query leaves the set empty rather than stale.
		this.weathers.clear();
		Cursor cursor = null;
		try {
			// Rows are ordered by "sort", so list positions follow the stored sort values; the
			// last argument is a null cancellation signal.
			cursor = context.getContentResolver().query(
					WeatherDataBaseUtils.TableCity.contentUri,
					new String[] { "sort", "locationKey", "latitude",
							"longitude", "cityName", "country", "state",
							"updateTime", "isautolocate", "notice", "dayUrl" },
					null, null, "sort", null);
			if (cursor == null) {
				return false;
			}
			while (cursor.moveToNext()) {
				City city = new City();
				city.setLocationKey(cursor.getString(cursor
						.getColumnIndex("locationKey")));
				city.setLatitude(cursor.getString(cursor
						.getColumnIndex("latitude")));
				city.setLongitude(cursor.getString(cursor
						.getColumnIndex("longitude")));
				city.setCityName(cursor.getString(cursor
						.getColumnIndex("cityName")));
				city.setCountry(cursor.getString(cursor
						.getColumnIndex("country")));
				city.setState(cursor.getString(cursor.getColumnIndex("state")));
				city.setUpdateTime(cursor.getString(cursor
						.getColumnIndex("updateTime")));
				// Only 1 gives true; any other stored value gives false.
				int autolocate = cursor.getInt(cursor
						.getColumnIndex("isautolocate"));
				city.setAutoLocate(autolocate == 1);
				city.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
				city.setDayUrl(cursor.getString(cursor.getColumnIndex("dayUrl")));
				city.setSort(cursor.getInt(cursor.getColumnIndex("sort")));

				// Keys still carrying the "cityId:" prefix go through setLocation before the
				// Weather is built, so its parts take whatever key the city holds afterwards.
				if (city.getLocationKey().startsWith("cityId:")) {
					city.setLocation(context, city.getLocationKey());
				}
				this.weathers.add(new Weather(city));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Indexes wrap, so with 3 entries index 4 loads entry 1.
	 */
	public synchronized boolean loadWeatherAt(Context context, int index) {
		return isEmpty() ? false : weathers.get(makeSureIndex(index))
				.loadAll(context);
	}

	public int getCount() {
		return isEmpty() ? 0 : weathers.size();
	}

	public City getCity(int index) {
		Weather weather = getWeather(index);
		return weather != null ? weather.getCity() : null;
	}

	/**
	 * Only the city row is deleted; the entry stays in the list and its forecast rows stay stored.
	 */
	public boolean removeCityAt(Context context, int index) {
		Weather weather = getWeather(index);
		return weather != null && weather.deleteCity(context);
	}

	/**
	 * Get the weather according to the index. but the weather is not be
	 * allocated with any data.
	 */
	public Weather getWeather(int index) {
		// Negative indexes give null; larger ones wrap as in makeSureIndex.
		if (index < 0 || weathers == null || weathers.size() <= 0) {
			return null;
		}
		return weathers.get(makeSureIndex(index));
	}

	public boolean deleteWeatherAt(Context context, int index) {
		Weather weather = getWeather(index);
		return weather != null && weather.deleteAll(context);
	}

	/**
	 * Get the locationKey of the given position.
	 */
	public String getLocationKey(int position) {
		City city = getCity(position);
		return city != null ? city.getLocationKey() : null;
	}

	/**
	 * Get the position by the locationKey
	 */
	public int indexOf(String locationKey) {
		if (TextUtils.isEmpty(locationKey) || weathers == null
				|| weathers.isEmpty()) {
			return -1;
		}
		// Linear scan over the city keys; returns -1 for an empty key, an empty list or no match.
		int i = 0;
		for (; i < weathers.size(); i++) {
			if (locationKey.equals(getLocationKey(i))) {
				return i;
			}
		}
		return -1;
	}

	private int makeSureIndex(int index) {
		// Callers must check that the list isn't empty first, or the modulo throws
		// ArithmeticException.
		return index % weathers.size();
	}

	public boolean isEmpty() {
		return weathers != null ? weathers.isEmpty() : true;
	}

	public void clear() {
		weathers.clear();
	}
}
