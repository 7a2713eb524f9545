package app.protocol;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table of an SDK database: creates and upgrades its schema inside the helper that holds it.
 */
public abstract class DatabaseType {

    /** The SDK's tables; each constant's name is its table name. */
    public static enum TableName {
        magazine_source_type,
        magazine_source,
        magazine_content,
        magazine_label,
        magazine_source_content,
        magazine_content_state,
        push_message,
        downloadtask,
        download_info,
        download_file_list
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public abstract String getTable();

    public abstract void attachHelper(SQLiteOpenHelper helper);
}
