/*
 * Loads the saved cities from the app's content provider into an in-memory list in ascending sort
 * order, wrapping each row's City in a Weather. loadCities rebuilds the list and getLastSort reads
 * its tail; both are synchronized on the instance, so a read never sees a half-built list.
 * getInstance returns the shared instance, though the public constructor also allows separate
 * instances with their own lists.
 */
package com.norroro.weather.citymanager;

import android.database.Cursor;

import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.provider.WeatherDataBaseUtils;

import java.util.ArrayList;

public class CityDataManager {
    private ArrayList<Weather> weathers;

    public CityDataManager(){
        weathers = new ArrayList<>();
    }

    /**
     * Class initialization of this holder creates the shared instance lazily on the first
     * getInstance call, and the JVM makes that initialization thread-safe.
     */
    private static class Holder {
        private static final CityDataManager INSTANCE = new CityDataManager();
    }

    public static CityDataManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Since loadCities orders rows by sort, the last entry has the largest value, e.g. sorts 1, 2,
     * 5 give 5; an empty or never-loaded list gives 0.
     */
    public synchronized int getLastSort() {
        return weathers.size() == 0 ? 0 : weathers.get(weathers.size() - 1).getCity().getSort();
    }

    public synchronized boolean loadCities() {
        // Cleared first, so a null cursor leaves the list empty and an exception mid-read leaves
        // only the rows read so far.
        weathers.clear();
        Cursor cursor = null;
        try {
            cursor = WeatherApplication.getInstance().getContentResolver()
                    .query(WeatherDataBaseUtils.TableCity.contentUri,
                            new String[]{
                                    "sort",
                                    "locationKey",
                                    "latitude",
                                    "longitude",
                                    "cityName",
                                    "country",
                                    "state",
                                    "updateTime",
                                    "isautolocate",
                                    "notice",
                                    "dayUrl"
                            }
                            , null, null, "sort", null);
            if (cursor == null) {
                return false;
            }

            while (cursor.moveToNext()) {
                City city = new City();
                city.setLocationKey(cursor.getString(cursor.getColumnIndex("locationKey")));
                city.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                city.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                city.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
                city.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                city.setState(cursor.getString(cursor.getColumnIndex("state")));
                city.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
                // Only the stored value 1 means auto-located; 0 or any other value gives false.
                city.setAutoLocate(cursor.getInt(cursor.getColumnIndex("isautolocate")) == 1);
                city.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
                city.setDayUrl(cursor.getString(cursor.getColumnIndex("dayUrl")));
                city.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                // A null locationKey throws here, and the catch below turns that into a false
                // result.
                if (city.getLocationKey().startsWith("cityId:")) {
                    city.setLocation(WeatherApplication.getInstance(), city.getLocationKey());
                }

                weathers.add(new Weather(city));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early returns and the exception path.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }
}
