/*
 * Turns JSON from the weather service into the app's beans: current conditions, a five-day
 * forecast, hourly forecast, alerts and cities. The interface methods cast their Object argument
 * to JSONArray and hand it to the matching FromArray method. Each parser works inside a try block,
 * and on any exception it logs a stack trace and returns null, except the city-list parsers, which
 * return an empty or partly filled list. Parsing the daily forecast also stores the headline
 * notice on a City and saves it through the application context. The three city parsers map the
 * same fields.
 */
package com.norroro.weather.internet;

import android.content.Context;
import android.text.TextUtils;

import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.Alerts;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.HoursForecast;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACCUResponseUtil implements ResponseUtil {
	
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1 and Saturday
	 * as 7.
	 */
	private static final String WEEK[] = { "Sunday", "Monday", "Tuesday",
		"Wednesday", "Thursday", "Friday", "Saturday" };

	/**
	 * The argument must be a JSONArray. Any other type throws ClassCastException here, outside the
	 * parser's try block, so that exception reaches the caller.
	 */
	@Override
	public Alerts parseAlerts(String cityKey, Object jsonArray) {
		return parseAlertsFromArray(cityKey, (JSONArray) jsonArray);
	}

	@Override
	public HoursForecast parseHoursForecast(String cityKey, Object jsonArray) {
		return parseHourlyForecastFromArray(cityKey, (JSONArray) jsonArray);
	}

	@Override
	public Current parseCurrent(String cityKey, Object jsonArray) {
		return parseCurrentFromArray(cityKey, (JSONArray) jsonArray);
	}
	
	/**
	 * Reads only the first element of the array and returns null if the array is null or empty.
	 * optJSONObject returns null for a missing key, so a missing Temperature, RealFeelTemperature,
	 * Wind, Visibility, TemperatureSummary, Pressure or PrecipitationSummary throws
	 * NullPointerException in the chained calls. The generic catch below then turns that into
	 * null.
	 */
	public Current parseCurrentFromArray(String cityKey,
			JSONArray jsonArray) {
		Current current = new Current(cityKey);
		if (jsonArray == null || jsonArray.length() <= 0) {
			LogUtils.logError("Weather", "ACCUResponseUtil jsonArray is null");
			return null;
		}
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			if (jsonObject == null) {
				LogUtils.logError("Weather", "ACCUResponseUtil jsonArray.getJSONObject is null");
				return null;
			}
			
			String updateTime = CommonUtils.formatDateTime(jsonObject.optString("LocalObservationDateTime"));
			
			String WeatherIcon = jsonObject.optString("WeatherIcon");
			String WeatherText = jsonObject.optString("WeatherText");
			// 1 marks night time, 0 day time
			int isDay = jsonObject.optBoolean("IsDayTime") == true ? 0 : 1;
			String Temperature = jsonObject.optJSONObject("Temperature")
					.optJSONObject("Metric").optString("Value");
			String RealFeelTemperature = jsonObject
					.optJSONObject("RealFeelTemperature")
					.optJSONObject("Metric").optString("Value");

			String DirectionDegrees = jsonObject.optJSONObject("Wind")
					.optJSONObject("Direction").optString("Degrees");
			String DirectionText = jsonObject.optJSONObject("Wind")
					.optJSONObject("Direction").optString("Localized");
			// optString gives "" for an absent key and "null" for a JSON null, so both cases fall
			// back to the English direction name.
			if (TextUtils.isEmpty(DirectionText) || "null".equalsIgnoreCase(DirectionText)) {
				DirectionText = jsonObject
						.optJSONObject("Wind")
						.optJSONObject("Direction").optString("English");
			}
			String Speed = jsonObject.optJSONObject("Wind")
					.optJSONObject("Speed").optJSONObject("Metric")
					.optString("Value");
			String Visibility = jsonObject.optJSONObject("Visibility")
					.optJSONObject("Metric").optString("Value");
			String high = jsonObject.optJSONObject("TemperatureSummary").
					optJSONObject("Past24HourRange").optJSONObject("Maximum").
					optJSONObject("Metric").optString("Value");
			String low = jsonObject.optJSONObject("TemperatureSummary").
					optJSONObject("Past24HourRange").optJSONObject("Minimum").
					optJSONObject("Metric").optString("Value");
			
			String uvi = jsonObject.optString("UVIndex");
			String description = jsonObject.optString("UVIndexText");
			String pressure = jsonObject.optJSONObject("Pressure").
					optJSONObject("Metric").optString("Value");
			
			// This is the only guarded lookup. If PrecipitationSummary has no Precipitation, prec
			// stays "0", but PrecipitationSummary itself must be present.
			JSONObject precipitation = jsonObject.optJSONObject("PrecipitationSummary").optJSONObject("Precipitation");
			String prec = "0";
			if (precipitation != null) {
				prec = precipitation.optJSONObject("Metric").optString("Value");
			}
			
			current.setVisibility(Visibility);
			current.setHumidity(
					jsonObject.optString("RelativeHumidity"));
			current.setIsDayTime(isDay);
			String url = jsonObject.optString("MobileLink");
			current.setUrl(url);
			current.setWeatherIcon(WeatherIcon);
			current.setWeatherText(WeatherText);
			current.setTemperature(Temperature);
			
			current.setHighTemp(high);
			current.setLowTemp(low);
			
			current.setRealFeel(RealFeelTemperature);
			current.setWindDirection(DirectionDegrees);
			current.setWindDirectionDesc(DirectionText);
			current.setWindSpeed(Speed);
			current.setPressure(pressure);
			current.setPrecipitation(prec);
			current.setUvIndex(uvi);
			current.setUvDesc(description);
			current.setUpdateTime(updateTime);
			return current;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Both Headline and DailyForecasts are required, because getJSONObject and getJSONArray throw
	 * when a key is missing. Exactly five daily entries are accepted, and any other count returns
	 * null before any Day is built.
	 */
	@Override
	public DaysForecast parseDaysForecast(String cityKey,
			JSONObject jsonObject) {
		DaysForecast daysForecast = new DaysForecast(cityKey);
		if (jsonObject == null) {
			LogUtils.logError("Weather", "ACCUResponseUtil getDailyForecastWeather().jsonObject is null");
			return null;
		}
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("DailyForecasts");
			JSONObject jsonObject2 = jsonObject.getJSONObject("Headline");
			
			if (jsonArray == null || jsonArray.length() <= 0) {
				LogUtils.logError("Weather", "ACCUResponseUtil getDailyForecastWeather().jsonArray.getJSONObject is null");
				return null;
			}
			
			int len = jsonArray.length();
			if (len != 5) {
				LogUtils.logInfo("Weather", "ACCUResponseUtil getDailyForecastWeather() error because of len is not equals 5.");
				return null;
			}
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject3 = jsonArray.getJSONObject(i);
				
				if (jsonObject3 == null) {
					return null;
				}
				// optString never returns null, so the check passes on a missing Date. A value
				// shorter than ten characters then throws StringIndexOutOfBoundsException, and the
				// whole result becomes null. A value of the form "YYYY-MM-DDThh:mm..." is cut to
				// "YYYY-MM-DD", which getDayOfWeek then splits.
				String dateTime = jsonObject3.optString("Date");
				if (dateTime != null) {
					dateTime = dateTime.substring(0, 10);
				}
				
				// Day and Temperature must both be present. A missing one leaves dayInfo, min or
				// max null, which fails on use and returns null.
				JSONObject dayInfo = jsonObject3.optJSONObject("Day");
				JSONObject min = jsonObject3.optJSONObject("Temperature").
						optJSONObject("Minimum");
				JSONObject max = jsonObject3.optJSONObject("Temperature").
						optJSONObject("Maximum");
				
				DaysForecast.Day day = daysForecast.new Day();
				// dayNum is 1-based, so the first entry gets "1" and the fifth gets "5".
				String tag = "" + (i + 1);
				day.setDayNum(tag);
				day.setIcon(dayInfo.optString("Icon"));
				day.setHigh(
						max.optString("Value"));
				day.setLow(
						min.optString("Value"));
				day.setWeek(getDayOfWeek(dateTime));
				day.setDate(dateTime);
				
				String url = jsonObject3.optString("MobileLink");
				day.setUrl(url);
				day.setPhrase(
						dayInfo.optString("IconPhrase"));
				daysForecast.addDay(day);
			}
			
			// The headline Text becomes the city's notice and its MobileLink the day URL. The
			// notice is persisted only when city.exists(context) reports true. The City object is
			// built and then discarded otherwise.
			City city = new City(cityKey);
			String cityName = jsonObject2.optString("Text");
			city.setNotice(cityName);
			String url = jsonObject2.optString("MobileLink");
			city.setDayUrl(url);
			WeatherApplication.getInstance();
			Context context = WeatherApplication.getContext();
			if (city.exists(context)) {
				city.saveNotice(context);
			}
			LogUtils.logError("Weather", "ACCUResponseUtil getDailyForecastWeather().jsonArray.getJSONObject is null");
			
			return daysForecast;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Splits the date on "-" and reads year, month and day. The month is lowered by one because
	 * Calendar months start at 0. A non-numeric part throws NumberFormatException, which
	 * parseDaysForecast catches and turns into a null result.
	 */
	private String getDayOfWeek(String dateTime) {
		Calendar calender = Calendar.getInstance(); 
		String items[] = dateTime.split("-");
		int y = Integer.parseInt(items[0]);
		int m = Integer.parseInt(items[1]) - 1;
		int d = Integer.parseInt(items[2]);
		calender.set(y, m, d);
        
        // Example: for a Sunday, Calendar returns 1, giving index 0 and "Sunday". For a Saturday
        // it returns 7, giving index 6 and "Saturday".
        int dayOfWeek = calender.get(Calendar.DAY_OF_WEEK) - 1;

		return WEEK[dayOfWeek];
	}

	/**
	 * Treats the object as a single city. Any failure is caught, so the caller gets an empty list,
	 * never null.
	 */
	@Override
	public List<City> parseCityListFromObject(
			JSONObject cityObject) {
		List<City> cityList = new ArrayList<City>();
		try {
			addCityFromJson(cityObject, cityList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityList;
	}
	
	/**
	 * Stops at the first failing element. Cities added before the failure stay in the returned
	 * list. A null element discards everything and returns a fresh empty list.
	 */
	@Override
	public List<City> parseCityListFromArray(
			JSONArray jsonArray) {
		List<City> cityList = new ArrayList<City>();
		try {
			if (jsonArray == null || jsonArray.length() <= 0) {
				return cityList;
			}
			int len = jsonArray.length();

			for (int i = 0; i < len; i ++) {	
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				if (jsonObject == null) {
					return new ArrayList<City>();
				}
				
				addCityFromJson(jsonObject, cityList);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityList;
	}
	
	/**
	 * Country, AdministrativeArea, Key and LocalizedName are required, because the get methods
	 * throw JSONException when they are missing. EnglishName becomes the city name only when the
	 * localized name is empty, and becomes the display name whenever it is present. The district
	 * is always set to "".
	 */
	private void addCityFromJson(JSONObject jsonObject, List<City> cityList)
			throws Exception {
		JSONObject objCountry = jsonObject.getJSONObject("Country");
		JSONObject objParent = jsonObject.getJSONObject("AdministrativeArea");
		City city = new City();
		city.setLocationKey(jsonObject.getString("Key"));
		if (TextUtils.isEmpty(jsonObject.getString("LocalizedName")) 
				&& jsonObject.has("EnglishName")) {
			city.setCityName(jsonObject.getString("EnglishName"));
		} else {
			city.setCityName(jsonObject.getString("LocalizedName"));
		}
		
		if (jsonObject.has("EnglishName")) {
			city.setDisplayName(jsonObject.getString("EnglishName"));
		} 
		
		city.setCountry(objCountry
				.getString("LocalizedName"));
		city.setState(objParent.getString("LocalizedName"));
		city.setDistrictName("");
		
		cityList.add(city);
	}

	/**
	 * Returns null for a null or empty array, for fewer than 23 entries, or on any parse error.
	 * Each Hour gets a 1-based timeId, so the first entry is "1".
	 */
	public HoursForecast parseHourlyForecastFromArray(String cityKey,
			JSONArray jsonArray) {
		HoursForecast hoursForecast = new HoursForecast(cityKey);
		
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		try {
			
			int len = jsonArray.length();
			// shorter responses are treated as incomplete
			if (len >=  23) {
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject3 = jsonArray.getJSONObject(i);
					
					if (jsonObject3 == null) {
						return null;
					}
			
					String dateTime = jsonObject3.optString("DateTime");
					String url = jsonObject3.optString("MobileLink");
					if (dateTime != null) {
						// Takes characters 11 to 15 of an ISO timestamp. For example,
						// "YYYY-MM-DDT07:00:00..." gives "07:00". A shorter string throws, which
						// returns null for the whole forecast.
						dateTime = dateTime.substring(11, 16);
					}
					
					String WeatherIcon = jsonObject3.optString("WeatherIcon");
					// A missing Temperature object makes this call throw NullPointerException, so
					// the method returns null.
					String WeatherIcon_Temp = jsonObject3.optJSONObject("Temperature").
							optString("Value");
					
					HoursForecast.Hour hour= hoursForecast.new Hour();
					
					String tag = (i + 1) + "";
					hour.setTimeId(tag);
					hour.setIcon(WeatherIcon);
					hour.setTemp(WeatherIcon_Temp);
					hour.setTime(dateTime);
					hour.setUrl(url);
					hoursForecast.addHour(hour);
				}
				return hoursForecast;
			}
		
		} catch (JSONException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for a null or empty array. It also returns null if any single alert fails to
	 * parse, so one bad entry discards alerts that were already read.
	 */
	public Alerts parseAlertsFromArray(String cityKey, JSONArray jsonArray) {
		Alerts alerts = new Alerts(cityKey);
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		try {
			int len = jsonArray.length();
			
			LogUtils.logInfo("len", len + "");
			
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject3 = jsonArray.getJSONObject(i);
				
				if (jsonObject3 == null) {
					return null;
				}
				
				String CountryCode = jsonObject3.optString("CountryCode");
				String AlertID = jsonObject3.optString("AlertID");
				String Description = jsonObject3.optJSONObject("Description").
						optString("Localized");
				String ColorHex = jsonObject3.optJSONObject("Color").optString("Hex");	
				String url = jsonObject3.optString("MobileLink");
				
				// Area must be present and non-empty; only its first entry's text and start time
				// are kept. A missing Area, Description or Color makes the whole result null.
				JSONArray area = jsonObject3.getJSONArray("Area");
				String text = area.getJSONObject(0).optString("Text");
				
				Alerts.AlertsInfo alertsInfo = alerts.new AlertsInfo();
				alertsInfo.setType(Description);
				alertsInfo.setTitle(AlertID);
				alertsInfo.setIssuedTime(ColorHex);
				alertsInfo.setCountryCode(CountryCode);
				alertsInfo.setSeverity(url);
				alertsInfo.setAreaText(text);
				alertsInfo.setStartTime(area.getJSONObject(0).optString("StartTime"));
				alerts.addAlert(alertsInfo);
			}
			return alerts;
		} catch (JSONException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills the passed City in place and does nothing if either argument is null. Unlike
	 * parseCity, the city name always comes from LocalizedName, with no English fallback. On
	 * JSONException it returns with only the fields set before the failing lookup.
	 */
	@Override
	public void fillCity(City city, JSONObject cityObject) {
		if (cityObject == null || city == null) {
			return;
		}
		try {
			JSONObject objCountry = cityObject.getJSONObject("Country");
			JSONObject objParent = cityObject
					.getJSONObject("AdministrativeArea");
			city.setLocationKey(cityObject.getString("Key"));
			city.setCityName(cityObject.getString("LocalizedName"));
			if (cityObject.has("EnglishName")) {
				city.setDisplayName(cityObject.getString("EnglishName"));
			} 
			city.setCountry(objCountry
					.getString("LocalizedName"));
			city.setState(objParent.getString("LocalizedName"));
			city.setDistrictName("");
		} catch (JSONException e) {
			LogUtils.logErrorWithThrowable("Weather", e,
					"An JSONException occurred when getCityNameFromObject is running. ");
			return;
		}
	}

	/**
	 * Maps the same fields as addCityFromJson but returns the City itself. Any exception,
	 * including a NullPointerException when result is null, is logged and produces null.
	 */
	@Override
	public City parseCity(JSONObject result) {
    	JSONObject objCountry;
		try {
			objCountry = result.getJSONObject("Country");
			JSONObject objParent = result
	                .getJSONObject("AdministrativeArea");
	        City city = new City();
	        city.setLocationKey(result.getString("Key"));
	        if (TextUtils.isEmpty(result.getString("LocalizedName")) 
					&& result.has("EnglishName")) {
				city.setCityName(result.getString("EnglishName"));
			} else {
				city.setCityName(result.getString("LocalizedName"));
			}
	        if (result.has("EnglishName")) {
				city.setDisplayName(result.getString("EnglishName"));
			} 
	        city.setCountry(objCountry
	                .getString("LocalizedName"));
	        city.setState(objParent.getString("LocalizedName"));
	        city.setDistrictName("");
	        return city;
		} catch (JSONException e) {
			LogUtils.logErrorWithThrowable("Weather", e,
	                "A JSONException occurred when get default city.");
			e.printStackTrace();
		} catch (Exception e) {
			LogUtils.logErrorWithThrowable("Weather", e,
	                "An exception occurred when get default city.");
			e.printStackTrace();
		}
        
        return null;
	}
}
