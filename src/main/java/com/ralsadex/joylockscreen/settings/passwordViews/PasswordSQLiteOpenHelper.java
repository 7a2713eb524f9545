package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Single-row store of a hashed password and the remaining tries, one database per password kind.
 */
public class PasswordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TABLE = "password";
    private static final String COLUMN_PASSWORD = "password";
    private static final String COLUMN_TRY_TIMES = "try_times";

    public PasswordSQLiteOpenHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, "
                + COLUMN_PASSWORD + " TEXT, " + COLUMN_TRY_TIMES + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasPassword(SQLiteDatabase db) {
        return queryPassword(db) != null;
    }

    public void insertPassword(SQLiteDatabase db, String password, String tryTimes) {
        db.delete(TABLE, null, null);
        ContentValues values = new ContentValues();
        values.put(COLUMN_PASSWORD, password);
        values.put(COLUMN_TRY_TIMES, tryTimes);
        db.insert(TABLE, null, values);
    }

    public void updatePassword(SQLiteDatabase db, String password, String tryTimes) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PASSWORD, password);
        values.put(COLUMN_TRY_TIMES, tryTimes);
        if (db.update(TABLE, values, null, null) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public String queryPassword(SQLiteDatabase db) {
        return queryColumn(db, COLUMN_PASSWORD);
    }

    public String queryTryTimes(SQLiteDatabase db) {
        return queryColumn(db, COLUMN_TRY_TIMES);
    }

    /**
     * Writes the remaining tries; a non-null password is written with them.
     */
    public void updateTryTimes(SQLiteDatabase db, String password, String tryTimes) {
        ContentValues values = new ContentValues();
        if (password != null) {
            values.put(COLUMN_PASSWORD, password);
        }
        values.put(COLUMN_TRY_TIMES, tryTimes);
        if (db.update(TABLE, values, null, null) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    private String queryColumn(SQLiteDatabase db, String column) {
        Cursor cursor = db.query(TABLE, new String[]{column}, null, null, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
