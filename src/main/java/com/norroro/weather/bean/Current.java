/*
 * Holds the current conditions for one location and stores them as one row of the current-weather
 * table through a ContentResolver, keyed by locationKey. writeRows maps each field to its column
 * and stamps the row with the save time. It then copies that same time into the city table's
 * updateTime. readRows maps the first row of a cursor back into the fields, and writeDays moves
 * the row to a new key. A few getters format values for display, such as the partner-tagged URL
 * and visibility with a comma decimal for Russian.
 */
package com.norroro.weather.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norroro.weather.provider.WeatherDataBaseUtils;
import com.norroro.weather.util.CustomizeUtils;

import java.util.Locale;

/**
 * 当前天气
 */
public class Current extends Entity {
    private String weatherText;
    private String weatherIcon;
    private String realFeel;
    /**
     * Set through setUpdateTime. readRows loads the stored save time into it, not the observation
     * time.
     */
    private String time;
    private String windDirection;
    private String windDirectionDesc;
    /**
     * Written to and read from the wind column.
     */
    private String windSpeed;
    private String temperature;
    /** 当日高温 */
    private String todayHigh;
    /** 当日低温 */
    private String todayLow;
    /** 湿度 */
    private String humidity;
    /**
     * Stored in the column spelled preciptation.
     */
    private String precipitation;
    private String visibility;
    private String pressure;
    private String uvIndex;
    private String uvDesc;
    private   String  timeZone;
    
    
    

    private int isDayTime;


    /**
     * Raw URL as received; getFullUrl adds the partner parameters when it is read.
     */
    private String url;

    public Current() {

    }

    public Current(String locationKey) {
        super(locationKey);
    }

    /**
     * Picks the suffix by whether the URL already has a query. A URL with "?" in it, e.g. ending
     * in "/a?b=1", gets getPartnerParam() appended; one without, e.g. ending in "/a", gets
     * getPartnerQuery(). Returns null when no URL is set.
     */
    public String getFullUrl() {
        return url != null ? (url.contains("?") ? (url + CustomizeUtils.getPartnerParam()) : (url + CustomizeUtils.getPartnerQuery())) : null;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The observation time from the response; save() replaces it with the time of saving.
     */
    public void setUpdateTime(String time) {
        this.time = time;
    }

    public int getIsDayTime() {
        return isDayTime;
    }

    public void setIsDayTime(int isDayTime) {
        this.isDayTime = isDayTime;
    }


    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getRealFeel() {
        return realFeel;
    }

    public void setRealFeel(String realFeel) {
        this.realFeel = realFeel;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindDirectionDesc() {
        return windDirectionDesc;
    }

    public void setWindDirectionDesc(String windDirectionDesc) {
        this.windDirectionDesc = windDirectionDesc;
    }

    /**
     * Reads the default locale on each call. For the language "ru", every dot becomes a comma, so
     * "10.5" is shown as "10,5". getLocalizedVisibility returns the same result.
     */
    public String getVisibility() {
        String language = Locale.getDefault().getLanguage();
        if (visibility != null && "ru".equals(language)) {
            return visibility.replace(".", ",");
        }
        return visibility;
    }

    public String getLocalizedVisibility() {
        String language = Locale.getDefault().getLanguage();
        if (visibility != null && "ru".equals(language)) {
            return visibility.replace(".", ",");
        }
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public void setUvIndex(String uvIndex) {
        this.uvIndex = uvIndex;
    }

    /**
     * lowTemp and highTemp are stored as tempLow and tempHigh. These are separate from todayLow
     * and todayHigh, which use the low and high columns.
     */
    public String getLowTemp() {
        return lowTemp;
    }

    public void setLowTemp(String lowTemp) {
        this.lowTemp = lowTemp;
    }

    public String getHighTemp() {
        return highTemp;
    }

    public void setHighTemp(String highTemp) {
        this.highTemp = highTemp;
    }

    public void setUvDesc(String uvDesc) {
        this.uvDesc = uvDesc;
    }
    
    
    /**
     * todayHigh and todayLow are private and have no setters, so only readRows fills them.
     * writeRows writes back whatever was read, or null for an object that was never loaded.
     */
    public String getTodayHigh() {
		return todayHigh;
	}

	private String lowTemp;
	private String highTemp;
	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	@Override
    public String toString() {
        return "Current{" +
                "url='" + url + '\'' +
                ", pressure='" + pressure + '\'' +
                ", temperature='" + temperature + '\'' +
                ", realfeel='" + realFeel + '\'' +
                ", isDayTime='" + isDayTime + '\'' +
                ", humidity='" + humidity + '\'' +
                ", weatherText='" + weatherText + '\'' +
                ", weatherIcon='" + weatherIcon + '\'' +
                ", windSpeed='" + windSpeed + '\'' +
                ", windDirectionDescrible='" + windDirectionDesc + '\'' +
                ", windDirection='" + windDirection + '\'' +
                ", visibility='" + visibility + '\'' +
                ", preciptation='" + precipitation + '\'' +
                ", uvIndex='" + uvIndex + '\'' +
                ", highTemp='" + highTemp + '\'' +
                ", lowTemp='" + lowTemp + '\'' +
                ", uvDesc='" + uvDesc + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    @Override
    protected Cursor queryCount(ContentResolver resolver, Uri uri, String... selectorArgs) {
        String sql = "COUNT(*)";
        String whereClause = "locationKey = ?";
        // Counts rows with the given key in the current-weather table; the uri argument is
        // ignored.
        return resolver.query(getTableUri(), new String[]{sql}, whereClause, selectorArgs, null);
    }

    @Override
    protected void writeRows(ContentResolver resolver, Uri uri) {
        ContentValues values = new ContentValues();
        // Strips the prefix so the row is stored under the bare key, e.g. "cityId:123" becomes
        // "123". The field itself is changed.
        if (null != locationKey && locationKey.startsWith("cityId:")) {
            locationKey = locationKey.substring("cityId:".length());
        }
        values.put("locationKey", locationKey);
        values.put("icon", weatherIcon);
        values.put("text", weatherText);
        values.put("temp", temperature);
        values.put("realfeel", realFeel);
        values.put("humidity", humidity);
        values.put("wind", windSpeed);
        values.put("visibility", visibility);
        values.put("tempHigh", highTemp);
        values.put("tempLow", lowTemp);
        values.put("preciptation", precipitation);
        values.put("pressure", pressure);
        values.put("uv_index", uvIndex);
        values.put("uv_desc", uvDesc);
        values.put("url", url);
        values.put("winddir", windDirection);
        values.put("winddirdesc", windDirectionDesc);
        values.put("high", todayHigh);
        values.put("low", todayLow);
        values.put("isdaytime", isDayTime);
        values.put("timeZone", timeZone);

        // One timestamp serves both tables, so the current row's time and the city's updateTime
        // hold the same millisecond string.
        String getms = String.valueOf(System.currentTimeMillis());
        values.put("time", getms);
        // Updates the existing row for this key or inserts a new one, so a repeated save does not
        // add a second row for a key that already has one.
        if (hasRecord(resolver, locationKey)) {
            resolver.update(uri, values, "locationKey = ?", new String[]{locationKey});
        } else {
            resolver.insert(uri, values);
        }
        ContentValues cityValues = new ContentValues();
        cityValues.put("updateTime", getms);
        // If no city row has this key, the update matches nothing and the city table is left
        // unchanged.
        resolver.update(WeatherDataBaseUtils.TableCity.contentUri, cityValues, "locationKey=?",
                new String[]{locationKey});
    }

    @Override
    protected void deleteRows(ContentResolver resolver, Uri uri) {
        resolver.delete(uri, "locationKey = ?", new String[]{locationKey});
    }

    @Override
    protected Cursor queryRows(ContentResolver resolver, Uri uri) {
        // Passes no selection, so the rows returned depend only on the uri passed in.
        return resolver.query(uri, null, null, null, null);
    }

    @Override
    protected Uri getTableUri() {
        return WeatherDataBaseUtils.TableCurrent.contentUri;
    }

    @Override
    protected void readRows(Cursor cursor) {
        // Only the first row is read; an empty cursor leaves every field unchanged. The column
        // names match writeRows, including tempHigh and tempLow versus high and low.
        if (cursor.moveToFirst()) {
            weatherIcon = cursor.getString(cursor.getColumnIndex("icon"));
            weatherText = cursor.getString(cursor.getColumnIndex("text"));
            temperature = cursor.getString(cursor.getColumnIndex("temp"));
            todayHigh = cursor.getString(cursor.getColumnIndex("high"));
            todayLow = cursor.getString(cursor.getColumnIndex("low"));
            realFeel = cursor.getString(cursor.getColumnIndex("realfeel"));
            time = cursor.getString(cursor.getColumnIndex("time"));
            humidity = cursor.getString(cursor.getColumnIndex("humidity"));
            windSpeed = cursor.getString(cursor.getColumnIndex("wind"));
            visibility = cursor.getString(cursor.getColumnIndex("visibility"));
            url = cursor.getString(cursor.getColumnIndex("url"));
            highTemp = cursor.getString(cursor.getColumnIndex("tempHigh"));
            lowTemp = cursor.getString(cursor.getColumnIndex("tempLow"));
            precipitation = cursor.getString(cursor.getColumnIndex("preciptation"));
            pressure = cursor.getString(cursor.getColumnIndex("pressure"));
            uvIndex = cursor.getString(cursor.getColumnIndex("uv_index"));
            uvDesc = cursor.getString(cursor.getColumnIndex("uv_desc"));
            windDirection = cursor.getString(cursor.getColumnIndex("winddir"));
            isDayTime = cursor.getInt(cursor.getColumnIndex("isdaytime"));
            windDirectionDesc = cursor.getString(cursor.getColumnIndex("winddirdesc"));
            timeZone=cursor.getString(cursor.getColumnIndex("timeZone"));
        }
    }

    @Override
    protected void writeDays(ContentResolver resolver, Uri uri, String newCode) {
        // Renames the row to newCode only when the old key has a row and newCode has none. If
        // newCode already has a row, both rows stay as they are.
        ContentValues values = new ContentValues();
        values.put("locationKey", newCode);
        if (hasRecord(resolver, locationKey)) {
            if (!hasRecord(resolver, newCode)) {
                resolver.update(uri, values, "locationKey = ?", new String[]{locationKey});
            }
        }
    }
}
