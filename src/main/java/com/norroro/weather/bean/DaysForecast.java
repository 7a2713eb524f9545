/*
 * Holds a multi-day forecast for one location as a list of Day records plus an optional sixth day.
 * It is stored one row per day in the forecast table, keyed by locationKey and dayNum. writeRows
 * writes the first five days, updating each row in place or inserting it. readRows walks a cursor
 * sorted by dayNum and appends days until it meets day "6", which goes into sixthDay instead.
 * writeDays moves each day's row to a new key.
 */
package com.norroro.weather.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norroro.weather.provider.WeatherDataBaseUtils;
import com.norroro.weather.util.CustomizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 5天预报
 */
public class DaysForecast extends Entity {

    private String url;
    private String title;
    private List<Day> days;
    /**
     * Filled only by readRows, when it meets a row with dayNum "6". It stays null otherwise and is
     * never written back.
     */
    private Day sixthDay = null;


    public DaysForecast() {
        days = new ArrayList<Day>();
    }

    public DaysForecast(String locationKey) {
        super(locationKey);
        days = new ArrayList<DaysForecast.Day>();
    }

    public List<Day> getDays() {
        return days;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Always appends getPartnerParam() to a set URL; a null URL stays null.
     */
    public String getUrl() {
        return url != null ? url + CustomizeUtils.getPartnerParam() : url;
    }

    public Day getSixthDay() {
        return sixthDay;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 for a null or empty list, otherwise the list's size.
     */
    public int getDayCount() {
        if (days == null || days.isEmpty()) {
            return 0;
        }
        return days.size();
    }

    /**
     * Recreates the list if it is null. Days keep the order they were added in, and writeRows
     * saves the first five in that order.
     */
    public void addDay(Day day) {
        if (days == null) {
            days = new ArrayList<DaysForecast.Day>();
        }

        days.add(day);
    }

    /**
     * A non-static inner class, so it is created from a forecast instance, e.g. forecast.new
     * Day().
     */
    public class Day {
        private String dayNum;
        private String icon;
        private String high;
        private String low;
        private String week;
        private String date;
        private String url;
        private String phrase;

        public Day() {
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDayNum() {
            return dayNum;
        }

        public void setDayNum(String dayNum) {
            this.dayNum = dayNum;
        }

        public String getHigh() {
            return high;
        }

        public void setHigh(String high) {
            this.high = high;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLow() {
            return low;
        }

        public void setLow(String low) {
            this.low = low;
        }

        public String getPhrase() {
            return phrase;
        }

        public void setPhrase(String phrase) {
            this.phrase = phrase;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        @Override
        public String toString() {
            return "Day{" +
                    "url='" + url + '\'' +
                    ", dayNum='" + dayNum + '\'' +
                    ", icon='" + icon + '\'' +
                    ", high='" + high + '\'' +
                    ", low='" + low + '\'' +
                    ", week='" + week + '\'' +
                    ", date='" + date + '\'' +
                    ", url=" + url +
                    ", phrase=" + phrase +
                    '}';
        }
    }

    @Override
    protected void writeRows(ContentResolver resolver, Uri uri) {
        if (null != locationKey && locationKey.startsWith("cityId:")) {
            locationKey = locationKey.substring("cityId:".length());
        }
        // Writes exactly the first five days. days must hold at least five entries, or get throws
        // IndexOutOfBoundsException, and any entries beyond five are not saved.
        for (int i = 0; i < 5; i++) {
            ContentValues values = new ContentValues();
            Day day = days.get(i);
            // The row is looked up by position (i + 1), but the dayNum column is taken from the
            // Day itself. So each day's dayNum is expected to equal its position, e.g. days.get(0)
            // has dayNum "1".
            String dayNumStr = "" + (i + 1);
            values.put("locationKey", locationKey);
            values.put("icon", day.getIcon());
            values.put("dayNum", day.getDayNum());
            values.put("high", day.getHigh());
            values.put("low", day.getLow());
            values.put("week", day.getWeek());
            values.put("date", day.getDate());
            values.put("url", day.getUrl());
            values.put("phrase", day.getPhrase());
            // Updates the matching key and day row, or inserts a new one.
            if (hasRecord(resolver, locationKey, dayNumStr)) {
                String selection = "locationKey = ?and dayNum=?";
                resolver.update(uri, values, selection, new String[]{locationKey, dayNumStr});
            } else {
                resolver.insert(uri, values);
            }
        }
    }

    @Override
    protected void deleteRows(ContentResolver resolver, Uri uri) {
        resolver.delete(uri, "locationKey = ?", new String[]{locationKey});
    }

    @Override
    protected Cursor queryRows(ContentResolver resolver, Uri uri) {
        // Filtered by this key and ordered by dayNum, which readRows relies on to meet days 1 to 5
        // before day 6.
        return resolver.query(uri, null, "locationKey = ?", new String[]{locationKey},
                "dayNum asc");
    }

    @Override
    protected Cursor queryCount(ContentResolver resolver, Uri uri, String[] selectorArgs) {
        String sql = "COUNT(*)";
        // Takes two selector args, the key first and then the dayNum; the uri argument is ignored.
        String whereClause = "locationKey = ? and dayNum = ?";
        return resolver.query(getTableUri(), new String[]{sql}, whereClause, selectorArgs, null);
    }

    @Override
    protected void readRows(Cursor cursor) {
        Day day = null;
        // moveToNext starts from before the first row. Days are appended rather than replacing the
        // list, so reading into an already filled object adds to it.
        while (cursor.moveToNext()) {
            day = new Day();
            day.dayNum = cursor.getString(cursor.getColumnIndex("dayNum"));
            day.icon = cursor.getString(cursor.getColumnIndex("icon"));
            day.high = cursor.getString(cursor.getColumnIndex("high"));
            day.low = cursor.getString(cursor.getColumnIndex("low"));
            day.week = cursor.getString(cursor.getColumnIndex("week"));
            day.date = cursor.getString(cursor.getColumnIndex("date"));
            day.url = cursor.getString(cursor.getColumnIndex("url"));
            day.phrase = cursor.getString(cursor.getColumnIndex("phrase"));
            // Day 6 is kept apart and ends the reading. Rows 1 to 6 give five days in the list
            // plus sixthDay, and any rows after day 6 are skipped.
            if ("6".equals(day.dayNum)) {
                sixthDay = day;
                return;
            }
            days.add(day);
        }
    }

    @Override
    protected Uri getTableUri() {
        return WeatherDataBaseUtils.TableForecast.contentUri;
    }

    @Override
    protected void writeDays(ContentResolver resolver, Uri uri, String code) {
        // For days 1 to 5, renames each of the old key's rows to code unless code already has that
        // day. Each day is checked on its own.
        for (int i = 1; i <= 5; i++) {
            ContentValues values = new ContentValues();
            values.put("locationKey", code);
            if (hasRecord(resolver, locationKey, "" + i)) {
                if (!hasRecord(resolver, code, "" + i)) {
                    String selection = "locationKey = ?and dayNum=?";
                    resolver.update(uri, values, selection, new String[]{locationKey, "" + i});
                }
            }
        }
    }

    @Override
    public String toString() {
        // Puts one line per day between the braces.
        StringBuffer sb = new StringBuffer();
        sb.append("DaysForecast : {\n");
        for (Day day : days) {
            sb.append(day.toString()).append("\n");
        }
        sb.append("}");
        return sb.toString();
    }
}
