/*
 * Groups one city with its current, daily and hourly data, all keyed by the city's location key.
 * The constructor creates empty parts with that key. loadAll rebuilds and loads them in a fixed
 * chain. saveAll and deleteAll call the parts in turn and stop at the first failure through
 * short-circuit &&.
 */
package com.norroro.weather.bean;

import android.content.Context;
import android.text.TextUtils;

public class Weather {

	private City city;
	private Current current;
	private DaysForecast daysForecast;
	private HoursForecast hoursForecast;

	public HoursForecast getHoursForecast() {
		return hoursForecast;
	}

	public void setHoursForecast(HoursForecast hoursForecast) {
		this.hoursForecast = hoursForecast;
	}

	public City getCity() {
		return city;
	}

	public Current getCurrent() {
		return current;
	}

	public void setCurrent(Current current) {
		this.current = current;
	}

	public DaysForecast getDaysForecast() {
		return daysForecast;
	}

	public void setDaysForecast(DaysForecast daysForecast) {
		this.daysForecast = daysForecast;
	}

	/**
	 * city must be non-null, since its key is read at once.
	 */
	public Weather(City city) {
		super();
		this.city = city;
		current = new Current(city.getLocationKey());
		daysForecast = new DaysForecast(city.getLocationKey());
		hoursForecast = new HoursForecast(city.getLocationKey());
	}

	public boolean deleteCity(Context context) {
		return city != null && context != null ? city.delete(context) : false;
	}

	/**
	 * Each part is created and loaded only after the one before it loaded. If current fails,
	 * daysForecast and hoursForecast keep their earlier objects.
	 */
	public boolean loadAll(Context context) {
		boolean result = false;
		if (city != null && !TextUtils.isEmpty(city.getLocationKey())) {
			String locationKey = city.getLocationKey();
			current = new Current(locationKey);
			if (current.load(context)) {
				daysForecast = new DaysForecast(locationKey);
				if (daysForecast.load(context)) {
					hoursForecast = new HoursForecast(locationKey);
					if (hoursForecast.load(context)) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * The city goes first; if that fails no forecast rows are touched, and a later failure leaves
	 * the earlier deletions done.
	 */
	public boolean deleteAll(Context context) {
		return deleteCity(context) && current != null
				&& current.delete(context) && daysForecast != null
				&& daysForecast.delete(context) && hoursForecast != null
				&& hoursForecast.delete(context);
	}

	public boolean saveAll(Context context) {
		return (current != null && current.save(context))
				&& (daysForecast != null && daysForecast.save(context))
				&& (hoursForecast != null && hoursForecast.save(context));
	}

	/**
	 * Needs non-null city, current and daysForecast; hourly data is left out.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.city.toString()).append("\n");
		sb.append(this.current.toString()).append("\n");
		sb.append(this.daysForecast.toString());
		return sb.toString();
	}

}
