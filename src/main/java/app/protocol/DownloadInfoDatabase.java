/*
 * Persists each DownloadTaskData as one row of download_info: its key plus the whole object
 * serialized by the document provider's data helper. updateOrInsert tries an update first and
 * inserts when no row matched. queryAll reads every row back and turns it into an object with
 * readRow. Reads and writes go through the base provider's URI methods; the SQLiteDatabase is used
 * only to create the table.
 */
package app.protocol;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoDatabase extends BaseDbProvider implements DownloadInfoDao {
    private static final String[] columns = {"_key", "_json"};

    private final Logger log = LoggerFactory.getLoggerByClass(getClass());

    public DownloadInfoDatabase() {
        super(DatabaseType.TableName.download_info);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists download_info (_key varchar(512) primary key,_json varchar(10240))");
    }

    @Override
    public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 37 lack this table, so it is created here.
        if (oldVersion < 37) {
            db.execSQL("create table if not exists download_info (_key varchar(512) primary key,_json varchar(10240))");
        }
    }

    public void insertRow(DownloadTaskData data) {
        ContentValues values = new ContentValues();
        values.put("_key", data.getKey());
        values.put("_json", AppContext.getDocumentProvider().getDataHelper().serialize(data));
        insert(getUri(), values);
    }

    /**
     * Returns the number of affected rows, 0 when no row has this key, which updateOrInsertRow
     * uses to decide whether to insert.
     */
    private int updateRow(DownloadTaskData data) {
        ContentValues values = new ContentValues();
        values.put("_key", data.getKey());
        values.put("_json", AppContext.getDocumentProvider().getDataHelper().serialize(data));
        return update2(getUri(), values, "_key = ?", new String[]{data.getKey()});
    }

    /**
     * @return 1 if a new row was inserted, 2 if an existing row was updated.
     */
    private int updateOrInsertRow(DownloadTaskData data) {
        int result;
        // Trying the update first keeps one row per key; only a miss falls through to the insert.
        if (updateRow(data) == 0) {
            insertRow(data);
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    @Override
    public int updateOrInsert(DownloadTaskData data) {
        int result = updateOrInsertRow(data);
        log.info("updateOrInsert DownloadInfoDatabase ret:" + result);
        return result;
    }

    @Override
    public int deleteByKey(String key) {
        return delete2(getUri(), "_key = ?", new String[]{key});
    }

    /**
     * Column indexes 0 and 1 assume the cursor was queried with columns, that is _key and then
     * _json.
     */
    public DownloadTaskData readRow(Cursor cursor) {
        DownloadTaskData data;
        String infoKey = cursor.getString(0);
        String infoJson = cursor.getString(1);

        // A row is decoded when either column is non-empty; only a row with both empty gives null
        // without parsing.
        if (!TextUtils.isEmpty(infoKey) || !TextUtils.isEmpty(infoJson)) {

            final Serializer dataHelper = AppContext.getDocumentProvider().getDataHelper();
            log.info("json:" + infoJson);
            final DataStore simpleData = dataHelper.createStore(infoJson);
            // The helper may build another DataStore type from the JSON; such rows are logged and
            // yield null, and queryAll skips them.
            if (simpleData instanceof DownloadTaskData) {
                data = (DownloadTaskData) simpleData;
                log.info("fileData:" + data.getFileData() + " " + data.getFileData().getUrl());
            } else {
                data = null;
                log.errorAuthored(LogTag.zhangbo, "simpleData is not DownloadData,key:{},simpleData:{},json:{}",
                        infoKey, simpleData, infoJson);
            }
        } else {
            data = null;
        }

        return data;
    }

    @Override
    public List<DownloadTaskData> queryAll() {
        Cursor cursor = null;
        List<DownloadTaskData> datas = null;
        try {
            cursor = query2(getUri(), columns, null, null, null);
            cursor.setNotificationUri(getResolver(), getUri());

            // An empty table yields null, not an empty list, so callers must check for null.
            if (cursor.moveToFirst()) {
                final int size = cursor.getCount();
                datas = new ArrayList<>(size);
                do {
                    DownloadTaskData data = readRow(cursor);
                    if (data != null) {
                        datas.add(data);
                    }
                } while (cursor.moveToNext());
            } else {
                datas = null;
            }
            return datas;
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }
}
