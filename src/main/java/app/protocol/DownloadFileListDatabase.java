/*
 * Defines the download_file_list table for the base database provider, with a string key column
 * and an expiry time column.
 */
package app.protocol;

import android.database.sqlite.SQLiteDatabase;

public class DownloadFileListDatabase extends BaseDbProvider {
    private static final String[] columns = {"_key", "_expired_time"};


    private final Logger log = LoggerFactory.getLoggerByClass(getClass());

    public DownloadFileListDatabase() {
        super(DatabaseType.TableName.download_file_list);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists download_file_list (_key varchar(512) primary key,_expired_time varchar(32))");

    }

    @Override
    public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only upgrades that cross version 39 add the table, and "if not exists" leaves an
        // existing table untouched.
        if (oldVersion < 39 && newVersion >= 39) {
            db.execSQL("create table if not exists download_file_list (_key varchar(512) primary key,_expired_time varchar(32))");

        }
    }
}
