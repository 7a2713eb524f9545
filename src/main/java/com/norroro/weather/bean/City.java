/*
 * Maps one saved city onto a row of the city table through a ContentResolver, overriding the
 * Entity storage hooks writeRows, readRows, deleteRows, queryCount and writeDays. writeRows,
 * refreshUpdateTime, saveNotice and updateSort first strip a leading "cityId:" prefix from
 * locationKey, so those writes use the bare key. writeRows, deleteRows and a successful updateSort
 * also mark the WeatherRepository cache dirty. The remaining helpers update single columns
 * (updateTime, notice with dayUrl, sort) directly against the table URI and print and swallow any
 * exception.
 */
package com.norroro.weather.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.norroro.weather.citymanager.CityDataManager;
import com.norroro.weather.data.repository.LocalWeatherDataSource;
import com.norroro.weather.data.repository.WeatherRepository;
import com.norroro.weather.provider.WeatherDataBaseUtils;

/**
 * 城市
 */
public class City extends Entity {


    private String latitude;
    private String longitude;
    private String cityName;
    private String state;
    private String country;
    /**
     * Stored as the isautolocate column, which readRows treats as true only when it holds 1.
     */
    private boolean isAutoLocate;
    /**
     * Filled from the table by readRows. writeRows and refreshUpdateTime store the current time in
     * milliseconds instead of this value, and neither of them changes this field.
     */
    private String updateTime;
    private String displayName;
    private String dayUrl;
    /**
     * Position of the city in the list. A newly inserted row gets the last sort plus one, and
     * updateSort changes the stored value without touching this field.
     */
    private int sort;

    private String notice;

    /**
     * Has a setter only; no method here reads it from or writes it to the table.
     */
    private String districtName;

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public City() {
    }

    public City(String locationKey) {
        super(locationKey);
    }

    /**
     * Reads the notice column of the first row returned for the table URI with locationKey
     * appended as a path segment. queryRows adds no selection, so that URI alone picks the row.
     * Returns null when the cursor is null or empty, or when any exception occurs, and an open
     * cursor is always closed.
     */
    public String fetchNotice(Context context) {
        String notice = null;
        Cursor cursor = null;
        try {
            cursor = queryRows(context.getContentResolver(), Uri.withAppendedPath(getTableUri(), locationKey));
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    notice = cursor.getString(cursor.getColumnIndex("notice"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return notice;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isAutoLocate() {
        return isAutoLocate;
    }

    public void setAutoLocate(boolean autoLocate) {
        isAutoLocate = autoLocate;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDayUrl() {
        return dayUrl;
    }

    public void setDayUrl(String dayUrl) {
        this.dayUrl = dayUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "City{" +
                "locationKey='" + locationKey + '\'' +
                ", cityName='" + cityName + '\'' +
                ", state='" + state + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", country='" + country + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", isAutoLocate=" + isAutoLocate +
                '}';
    }

    /**
     * Joins name, state and country with ", ", so "Springfield", "IL", "USA" gives "Springfield,
     * IL, USA". A null part appears as the text "null", because string concatenation converts it
     * that way.
     */
    public String getFullName() {
        String str = "";
        str += cityName;
        str += ", ";
        str += state;
        str += ", ";
        str += country;
        return str;
    }

    @Override
    protected void writeRows(ContentResolver resolver, Uri uri) {
        ContentValues values = new ContentValues();
        // Strips the prefix so the row is keyed by the bare id: "cityId:123" is stored as "123".
        // The field itself is changed, so later calls on this object also use the bare key.
        if (null != locationKey && locationKey.startsWith("cityId:")) {
            locationKey = locationKey.substring("cityId:".length());
        }
        // Before an auto-located city is saved, the flag is cleared on every row that currently
        // holds it, and only then is this row written with the flag set.
        if (isAutoLocate) {
            ContentValues c = new ContentValues();
            c.put("isautolocate", false);
            resolver.update(uri, c, "isautolocate=?", new String[]{"1"});
        }
        values.put("locationKey", locationKey);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("cityName", cityName);
        values.put("country", country);
        values.put("state", state);
        values.put("isautolocate", isAutoLocate);
        values.put("dayUrl", dayUrl);
        // The stored updateTime is the save time in milliseconds, not the updateTime field.
        values.put("updateTime", String.valueOf(System.currentTimeMillis()));
        // An update keeps the row's existing sort; only a new city is given one.
        if (hasRecord(resolver, locationKey)) {
            resolver.update(uri, values, "locationKey=?", new String[]{locationKey});
        } else {
            // Reloads the city list before asking it for the last sort, so a last sort of 3 gives
            // the new city 4.
            CityDataManager.getInstance().loadCities();
            values.put("sort", (CityDataManager.getInstance().getLastSort() + 1));
            resolver.insert(uri, values);
        }
        // Runs after either branch, so both an inserted and an updated city mark the repository
        // cache dirty.
        WeatherRepository.getInstance(LocalWeatherDataSource.getInstance()).setCacheDirty(true);
    }

    @Override
    protected void deleteRows(ContentResolver resolver, Uri uri) {
        // Deletes every row with this key. Unlike writeRows, it does not strip a "cityId:" prefix
        // first.
        resolver.delete(uri, "locationKey = ?", new String[]{locationKey});
        WeatherRepository.getInstance(LocalWeatherDataSource.getInstance()).setCacheDirty(true);
    }

    @Override
    protected Cursor queryRows(ContentResolver resolver, Uri uri) {
        // Passes no projection, selection or sort, so which rows come back depends only on the
        // URI, as in fetchNotice, where the key is appended to it.
        return resolver.query(uri, null, null, null, null);
    }

    @Override
    protected void readRows(Cursor cursor) {
        // Only the first row is read. With an empty cursor, every field keeps its previous value.
        if (cursor.moveToFirst()) {
            latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            cityName = cursor.getString(cursor.getColumnIndex("cityName"));
            country = cursor.getString(cursor.getColumnIndex("country"));
            state = cursor.getString(cursor.getColumnIndex("state"));
            isAutoLocate = (cursor.getInt(cursor.getColumnIndex("isautolocate")) == 1);
            updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
            dayUrl = cursor.getString(cursor.getColumnIndex("dayUrl"));
            notice = cursor.getString(cursor.getColumnIndex("notice"));
            sort = cursor.getInt(cursor.getColumnIndex("sort"));
        }
    }

    @Override
    protected Uri getTableUri() {
        return WeatherDataBaseUtils.TableCity.contentUri;
    }

    @Override
    protected void writeDays(ContentResolver resolver, Uri uri, String newCode) {
        // Moves this city's row to newCode only when a row for the current key exists; otherwise
        // nothing changes.
        if (hasRecord(resolver, locationKey)) {
            // If the new key is already stored, only clear the auto-locate flag of the old row
            if (hasRecord(resolver, newCode)) {
                ContentValues c = new ContentValues();
                c.put("isautolocate", false);
                resolver.update(uri, c, "locationKey=?", new String[]{locationKey});
            } else {
                // No row exists for newCode yet, so the old row is renamed in place and keeps all
                // its other columns.
                ContentValues c = new ContentValues();
                c.put("locationKey", newCode);
                resolver.update(uri, c, "locationKey=?", new String[]{locationKey});
            }
        }
    }

    @Override
    protected Cursor queryCount(ContentResolver resolver, Uri uri, String... selectorArgs) {
        // Counts rows with the given key, returned as a one-column cursor holding the count. The
        // uri argument is ignored; the city table URI is always used.
        String sql = "COUNT(*)";
        String whereClause = "locationKey = ?";
        return resolver.query(getTableUri(), new String[]{sql}, whereClause, selectorArgs, null);
    }

    /**
     * Sets only the updateTime column to the current time. The updateTime field is not changed,
     * the cache is not marked dirty, and exceptions are printed and swallowed.
     */
    public void refreshUpdateTime(Context context) {
        try {
            ContentValues values = new ContentValues();
            if (null != locationKey && locationKey.startsWith("cityId:")) {
                locationKey = locationKey.substring("cityId:".length());
            }
            values.put("updateTime", String.valueOf(System
                    .currentTimeMillis()));
            context.getContentResolver().update(getTableUri(), values, "locationKey=?",
                    new String[]{locationKey});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes notice and dayUrl, updating the row for this key when one exists and inserting a new
     * row otherwise. Exceptions are printed and swallowed.
     */
    public void saveNotice(Context context) {
        try {
            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            if (locationKey != null && locationKey.startsWith("cityId:")) {
                locationKey = locationKey.substring("cityId:".length());
            }
            values.put("notice", notice);
            values.put("dayUrl", dayUrl);
            if (hasRecord(resolver, locationKey)) {
                resolver.update(getTableUri(), values, "locationKey=?", new String[]{locationKey});
            } else {
                resolver.insert(getTableUri(), values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given sort for this key. Returns false only when an exception is thrown; an
     * update that matches no row still returns true. The cache is marked dirty only on success,
     * and the sort field is left unchanged.
     */
    public boolean updateSort(Context context, int sort) {
        try {
            ContentValues values = new ContentValues();
            if (locationKey != null && locationKey.startsWith("cityId:")) {
                locationKey = locationKey.substring("cityId:".length());
            }
            values.put("sort", sort);
            context.getContentResolver().update(getTableUri(), values, "locationKey=?",
                    new String[]{locationKey});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        WeatherRepository.getInstance(LocalWeatherDataSource.getInstance()).setCacheDirty(true);
        return true;
    }
}
