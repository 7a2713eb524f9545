package app.protocol;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A table of an SDK database with provider-style access: each call names the table's uri and runs
 * on the helper's database; transactions span the calls between begin and end.
 */
public abstract class BaseDbProvider extends DatabaseType {

    private final TableName tableName;
    private SQLiteOpenHelper helper;

    public BaseDbProvider(TableName tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getTable() {
        return tableName.name();
    }

    @Override
    public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void attachHelper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private SQLiteDatabase getDb() {
        return helper.getWritableDatabase();
    }

    public Uri getUri() {
        return Uri.parse("content://" + AppContext.getContext().getPackageName() + ".selrorix/" + getTable());
    }

    public Uri getTableUri() {
        return getUri();
    }

    public ContentResolver getResolver() {
        return AppContext.getContext().getContentResolver();
    }

    private void notifyChange(Uri uri) {
        getResolver().notifyChange(uri, null);
    }

    public long insertRow(ContentValues values) {
        long id = getDb().insert(getTable(), null, values);
        notifyChange(getUri());
        return id;
    }

    public Uri insert(Uri uri, ContentValues values) {
        long id = insertRow(values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getDb().query(getTable(), columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor query2(Uri uri, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query(uri, columns, selection, selectionArgs, orderBy);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDb().update(getTable(), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    public int update2(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return update(uri, values, selection, selectionArgs);
    }

    public int delete2(Uri uri, String selection, String[] selectionArgs) {
        int count = getDb().delete(getTable(), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    public void beginTransaction2() {
        getDb().beginTransaction();
    }

    public void commitTransaction() {
        getDb().setTransactionSuccessful();
    }

    public void endTransaction2() {
        getDb().endTransaction();
    }
}
