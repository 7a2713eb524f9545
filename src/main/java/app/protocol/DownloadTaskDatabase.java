/*
 * Creates and migrates the downloadtask table, which holds one row per download task: paths, URLs,
 * lengths and hashes for its file, zip and horizontal file, plus progress, retry and status
 * columns. onCreate always builds the full current schema. onUpgrade2 either rebuilds the table or
 * adds, one version step at a time, the columns that later schemas introduced.
 */
package app.protocol;

import android.database.sqlite.SQLiteDatabase;

public class DownloadTaskDatabase extends BaseDbProvider {
    private static final String[] columns = {"_id", "_sequence", "_hash", "_name", "_download", "_file_path", "_file_url",
            "_file_length", "_file_hash", "_zip_path", "_zip_url", "_zip_length", "_zip_hash", "_total_length",
            "_short_hash", "_type", "_search", "_author", "_description", "_money", "_time", "_save_hash",
            "_diy_id", "_preview_count", "_percent", "_complete_time", "_is_complete", "_retry_time", "_retry_name", "_like", "_status",
            "_download_type", "_download_param", "_version", "_horizontal_file_path", "_horizontal_file_url",
            "_horizontal_file_length", "_horizontal_file_hash"
    };

    private static final String[] progressColumns = {"_id", "_is_complete"};

    private final Logger log = LoggerFactory.getLoggerByClass(getClass());

    public DownloadTaskDatabase() {
        super(DatabaseType.TableName.downloadtask);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first means onCreate wipes any existing rows, and onUpgrade2 relies on this to
        // rebuild very old databases.
        db.execSQL("drop table if exists downloadtask");
        // The create statement already holds every column that the upgrade steps add, so a fresh
        // install needs no migration.
        db.execSQL("create table if not exists downloadtask (_id int primary key,_sequence int,_time long,_hash varchar(32),_name varchar(600),_download int,"
                + "_file_path varchar(64),_file_url varchar(128),_file_length int,_file_hash varchar(32),_zip_path varchar(64),_zip_url varchar(128),_zip_length int,_zip_hash varchar(32),_total_length int,_enable int,"
                + "_short_hash varchar(64),_type varchar(32),_search varchar(64),_download_type varchar(64),_download_param varchar(64),_save_hash varchar(64),_diy_id varchar(64),"
                + "_author varchar(100),_horizontal_file_path varchar(64),_horizontal_file_url varchar(128),_horizontal_file_length int,_horizontal_file_hash varchar(32),"
                + "_description varchar(600),_money int,_preview_count int,_complete_time long,_percent int,_is_complete int,_retry_time long,_retry_name varchar(512),_like int,_status int,_version int)");
    }

    @Override
    public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.debug("[onUpgrade(...)] [old:{}] [new:{}]", oldVersion, newVersion);
        // Versions 19 and below are rebuilt from scratch and lose their rows instead of being
        // migrated.
        if (oldVersion <= 19) {
            onCreate(db);
        } else {
            // Each step runs when oldVersion is below its threshold, so the steps add up: from
            // version 24 only the steps for 25, 29 and 37 run.
            if (oldVersion < 21) {
                // Each step has its own try, so a failing alter, for example on a column that
                // already exists, is logged and the later steps still run.
                try {
                    db.execSQL("alter table downloadtask add _is_complete int");
                } catch (Exception e) {
                    log.errorAuthored(LogTag.nibaogang, e);
                }
            }

            if (oldVersion < 22) {
                try {
                    db.execSQL("alter table downloadtask add _like int");
                } catch (Exception e) {
                    log.errorAuthored(LogTag.nibaogang, e);
                }
            }

            if (oldVersion < 23) {
                try {
                    db.execSQL("alter table downloadtask add _status int");
                } catch (Exception e) {
                    log.errorAuthored(LogTag.nibaogang, e);
                }
            }

            if (oldVersion < 25) {
                try {
                    db.execSQL("alter table downloadtask add _version int");
                } catch (Exception e) {
                    log.errorAuthored(LogTag.nibaogang, e);
                }
            }

            if (oldVersion < 29) {
                // These four alters share one try: if one fails, the ones after it in this block
                // are skipped.
                try {
                    db.execSQL("alter table downloadtask add _horizontal_file_path varchar(64)");
                    db.execSQL("alter table downloadtask add _horizontal_file_url varchar(128)");
                    db.execSQL("alter table downloadtask add _horizontal_file_length int");
                    db.execSQL("alter table downloadtask add _horizontal_file_hash varchar(32)");

                } catch (Exception e) {
                    log.errorAuthored(LogTag.nibaogang, e);
                }
            }

            if (oldVersion < 37) {
                try {
                    // As above, a failure in the first alter skips the second.
                    db.execSQL("alter table downloadtask add _retry_time long");
                    db.execSQL("alter table downloadtask add _retry_name varchar(512)");

                } catch (Exception e) {
                    log.errorAuthored(LogTag.nibaogang, e);
                }
            }
        }
    }
}
