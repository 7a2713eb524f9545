/*
 * Maps each incoming content URI to a numeric code with the shared static UriMatcher, which
 * onCreate fills, then runs the matching SQLite operation on one table. Odd codes address a whole
 * table and pass the caller's selection through unchanged. Even codes address one item: for city,
 * current, forecast and hourly, the second path segment becomes a locationKey filter bound as the
 * first argument by withLocationKey; for unitinfo, a numeric id is written straight into the SQL.
 * The database is opened lazily by getDatabase. Exceptions thrown by the SQL calls are printed and
 * swallowed, so the caller sees the method's default result.
 */
package com.norroro.weather.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * 天气数据的ContentProvider，对city、current、forecast、hourly、unitinfo五张表进行增删改查。
 */

public class WeatherProvider extends ContentProvider {
    /**
     * Static, so every instance in the process shares it; until initUriMatcher adds the ten
     * patterns, every URI yields NO_MATCH (-1) and falls through every switch below.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Built on the first getDatabase call rather than in onCreate, and only under that method's
     * lock, so one helper serves all later calls.
     */
    private DBHelper dbHelper = null;


    @Override
    public boolean onCreate() {
        // Must run before any other method here, since all routing depends on the patterns it
        // registers.
        initUriMatcher();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays empty for whole-table codes; item codes set it to the key condition, then append
        // the caller's selection joined with " and ".
        String selectionEx = "";
        Cursor cursor = null;
        // Called before the switch and outside the try block, so an unmatched URI still opens the
        // database, and a failure to open it propagates to the caller instead of being printed.
        SQLiteDatabase database = getDatabase();
        try {
            // A URI matching no pattern hits no case, so cursor stays null.
            switch (uriMatcher.match(uri)) {
                case 1:
                    cursor = database.query(
                            "city",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);
                    break;
                case 2:
                    // Example: .../city/abc with selection "name=?" and args {"x"} becomes
                    // "locationKey=? and name=?" bound to {"abc","x"}; the key placeholder must
                    // come first because withLocationKey puts the key at index 0.
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    // Segment 1 is the text after the table name, the one the * pattern matched.
                    cursor = database.query(
                            "city",
                            projection,
                            selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs),
                            null,
                            null,
                            sortOrder);
                    break;
                case 3:
                    cursor = database.query(
                            "current",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);
                    break;
                case 4:
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    cursor = database.query(
                            "current",
                            projection,
                            selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs),
                            null,
                            null,
                            sortOrder);
                    break;
                case 5:
                    cursor = database.query(
                            "forecast",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);
                    break;
                case 6:
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    cursor = database.query(
                            "forecast",
                            projection,
                            selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs),
                            null,
                            null,
                            sortOrder);
                    break;
                case 7:
                    cursor = database.query(
                            "hourly",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);
                    break;
                case 8:
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    cursor = database.query(
                            "hourly",
                            projection,
                            selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs),
                            null,
                            null,
                            sortOrder);
                    break;
                case 9:
                    cursor = database.query(
                            "unitinfo",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);
                    break;
                case 10:
                    // parseId reads the last path segment as a number; the # pattern admits only
                    // digits, so the id is concatenated into the SQL rather than bound, and the
                    // caller's selectionArgs serve only its own placeholders. Example:
                    // .../unitinfo/7 with no selection gives "id=7".
                    selectionEx = "id=" + ContentUris.parseId(uri);
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    cursor = database.query(
                            "unitinfo",
                            projection,
                            selectionEx,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);
                    break;

            }
        } catch (Exception e) {
            // After an error the method returns null, the same result as an unmatched URI.
            e.printStackTrace();
        }

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Returned as-is for any URI the matcher does not know.
        String type = "";

        try {
            // Whole-table codes map to the dir MIME form and item codes to the item form, with the
            // table name as the final suffix.
            switch (uriMatcher.match(uri)) {
                case 1:
                    type = "vnd.android.cursor.dir/vnd.lite.provider.city";
                    break;
                case 2:
                    type = "vnd.android.cursor.item/vnd.lite.provider.city";
                    break;
                case 3:
                    type = "vnd.android.cursor.dir/vnd.lite.provider.current";
                    break;
                case 4:
                    type = "vnd.android.cursor.item/vnd.lite.provider.current";
                    break;
                case 5:
                    type = "vnd.android.cursor.dir/vnd.lite.provider.forecast";
                    break;
                case 6:
                    type = "vnd.android.cursor.item/vnd.lite.provider.forecast";
                    break;
                case 7:
                    type = "vnd.android.cursor.dir/vnd.lite.provider.hourly";
                    break;
                case 8:
                    type = "vnd.android.cursor.item/vnd.lite.provider.hourly";
                    break;
                case 9:
                    type = "vnd.android.cursor.dir/vnd.lite.provider.unitinfo";
                    break;
                case 10:
                    type = "vnd.android.cursor.item/vnd.lite.provider.unitinfo";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        long rowId = -1L;

        // Null or empty values return null before the database is opened, so no blank row is
        // attempted.
        if (values == null || values.size() <= 0) {
            return null;
        }

        SQLiteDatabase database = getDatabase();
        try {

            // Item and whole-table URIs of a table insert the same way; the locationKey or id in
            // the path is ignored, so values must carry it.
            switch (uriMatcher.match(uri)) {
                case 1:
                case 2:
                    // SQLiteDatabase.insert returns -1 when the row cannot be inserted, which
                    // keeps rowId non-positive.
                    rowId = database.insert("city", null, values);
                    break;
                case 3:
                case 4:
                    rowId = database.insert("current", null, values);
                    break;
                case 5:
                case 6:
                    rowId = database.insert("forecast", null, values);
                    break;
                case 7:
                case 8:
                    rowId = database.insert("hourly", null, values);
                    break;
                case 9:
                case 10:
                    rowId = database.insert("unitinfo", null, values);
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // rowId stays -1 on no match, failed insert or exception, giving null; on success the
        // caller gets back the URI it passed, without the new row id appended.
        return rowId > 0 ? uri : null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // -1 marks an unmatched URI or an exception, apart from a delete that hit no rows, which
        // returns 0.
        int result = -1;
        SQLiteDatabase database = getDatabase();
        String selectionEx = "";

        try {
            switch (uriMatcher.match(uri)) {
                case 1:
                    // With a null selection SQLiteDatabase.delete removes every row of the table.
                    result = database.delete("city", selection, selectionArgs);
                    break;
                case 2:
                    // Same scheme as query: the path key is bound first, so the caller's
                    // placeholders start at the second argument.
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    result = database.delete("city", selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs));
                    break;
                case 3:
                    result = database.delete("current", selection, selectionArgs);
                    break;
                case 4:
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    result = database.delete("current", selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs));
                    break;
                case 5:
                    result = database.delete("forecast", selection, selectionArgs);
                    break;
                case 6:
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    result = database.delete("forecast", selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs));
                    break;
                case 7:
                    result = database.delete("hourly", selection, selectionArgs);
                    break;
                case 8:
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    result = database.delete("hourly", selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs));
                    break;
                case 9:
                    result = database.delete("unitinfo", selection, selectionArgs);
                    break;
                case 10:
                    // The id is inlined, so selectionArgs bind only placeholders in the caller's
                    // own selection.
                    selectionEx = "id=" + ContentUris.parseId(uri);
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    // Unlike the locationKey branches, selectionArgs pass through without a
                    // prepended key.
                    result = database.delete("unitinfo", selectionEx, selectionArgs);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public int update(@NonNull Uri uri,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) {
        int result = -1;
        // Returns -1 before opening the database when there is nothing to write, the same value as
        // an unmatched URI or an exception.
        if (values == null || values.size() <= 0) {
            return result;
        }

        SQLiteDatabase database = getDatabase();
        String selectionEx = "";

        try {
            // Routing mirrors delete: whole-table codes use the caller's filter as given, item
            // codes narrow it to the path key or id.
            switch (uriMatcher.match(uri)) {
                case 1:
                    // A null selection updates every row of the table with the given values.
                    result = database.update("city", values, selection, selectionArgs);
                    break;
                case 2:
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    result = database.update("city", values, selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs));
                    break;
                case 3:
                    result =
                            database.update("current", values, selection, selectionArgs);
                    break;
                case 4:
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    result = database.update("current",
                            values,
                            selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs));
                    break;
                case 5:
                    result =
                            database.update("forecast", values, selection, selectionArgs);
                    break;
                case 6:
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    result = database.update("forecast",
                            values,
                            selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs));
                    break;
                case 7:
                    result =
                            database.update("hourly", values, selection, selectionArgs);
                    break;
                case 8:
                    selectionEx = "locationKey=?";
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    result = database.update("hourly",
                            values,
                            selectionEx,
                            withLocationKey(uri.getPathSegments().get(1), selectionArgs));
                    break;
                case 9:
                    result =
                            database.update("unitinfo", values, selection, selectionArgs);
                    break;
                case 10:
                    // Example: .../unitinfo/3 with selection "unit=?" becomes "id=3 and unit=?",
                    // bound only to the caller's args.
                    selectionEx = "id=" + ContentUris.parseId(uri);
                    if (!TextUtils.isEmpty(selection)) {
                        selectionEx = selectionEx + " and " + selection;
                    }

                    result = database.update("unitinfo",
                            values,
                            selectionEx,
                            selectionArgs);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holds the row count from SQLiteDatabase.update, or -1 if no case ran or it threw.
        return result;
    }

    // 将路径中的locationKey作为第一个绑定参数，放在调用方参数之前
    private static String[] withLocationKey(String locationKey, String[] selectionArgs) {
        // A null array yields just the key, so item URIs work when the caller passes no arguments.
        if (selectionArgs == null) {
            return new String[]{locationKey};
        }
        // Example: key "abc" and {"x","y"} give {"abc","x","y"}; a new array is built, so the
        // caller's array is left as it was.
        String[] args = new String[selectionArgs.length + 1];
        args[0] = locationKey;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

    /**
     * Synchronized so concurrent calls cannot build two helpers; getWritableDatabase is asked on
     * every call, and each CRUD method calls this before its try block, so an exception here
     * reaches the caller unprinted.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(getContext());
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database;
    }

    private static void initUriMatcher() {
        // Locks the shared static matcher while addURI changes it.
        synchronized (uriMatcher) {
            uriMatcher.addURI("com.norroro.weather.provider.WeatherProvider",
                    "city",
                    1);

            // * matches exactly one segment of any text, so city/abc gives code 2 while city/a/b
            // matches nothing.
            uriMatcher.addURI("com.norroro.weather.provider.WeatherProvider",
                    "city/*",
                    2);

            uriMatcher.addURI("com.norroro.weather.provider.WeatherProvider",
                    "current",
                    3);

            uriMatcher.addURI("com.norroro.weather.provider.WeatherProvider",
                    "current/*",
                    4);

            uriMatcher.addURI("com.norroro.weather.provider.WeatherProvider",
                    "forecast",
                    5);

            uriMatcher.addURI("com.norroro.weather.provider.WeatherProvider",
                    "forecast/*",
                    6);

            uriMatcher.addURI("com.norroro.weather.provider.WeatherProvider",
                    "hourly",
                    7);

            uriMatcher.addURI("com.norroro.weather.provider.WeatherProvider",
                    "hourly/*",
                    8);

            uriMatcher.addURI("com.norroro.weather.provider.WeatherProvider",
                    "unitinfo",
                    9);


            // # accepts digits only, so unitinfo/abc is NO_MATCH, which means the id branches only
            // reach ContentUris.parseId with a numeric last segment.
            uriMatcher.addURI("com.norroro.weather.provider.WeatherProvider",
                    "unitinfo/#",
                    10);

        }
    }
}
