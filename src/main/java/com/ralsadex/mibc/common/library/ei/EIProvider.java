package com.ralsadex.mibc.common.library.ei;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the device ids ("ei", "uuid") at content://&lt;package&gt;.EIProvider/account, where this
 * app and the other apps of the family look them up. It also hands the app context to
 * EIAccountManager.
 */
public class EIProvider extends ContentProvider {
    private static final String TABLE = "account";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        EIAccountManager.getInstance().setContext(getContext().getApplicationContext());
        helper = new SQLiteOpenHelper(getContext(), "ei_account.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE account (key TEXT PRIMARY KEY, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * selectionArgs[0] is the key; the cursor has the column "value".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selectionArgs == null || selectionArgs.length == 0) {
            return null;
        }
        return helper.getReadableDatabase().query(TABLE, new String[]{"value"}, "key = ?",
                new String[]{selectionArgs[0]}, null, null, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
