/*
 * Stores magazine content records in the SQLite table magazine_content through the base provider's
 * query2, update2, insertRow and delete2 helpers. Each record is flattened into columns: nested
 * objects such as source data, download data, file info and plugin data are written as JSON by
 * JsonUtil and rebuilt by parseCursor, which reads columns by their position in allColumns.
 * insertAll tries an insert for each record and falls back to updateMagazine when the insert
 * fails, all inside one transaction. Rows carry integer flags (_exist, _delete, _custom, _default,
 * _downloading, _sdk_obtain) that the query methods filter on; delete3 and clear set and reset
 * _sdk_obtain, and getCount and deleteOld act on rows where it is 1. onUpgrade2 migrates older
 * schemas by recreating the table or adding columns version by version.
 */
package app.protocol;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * [Magazine content table]
 */
public class MagazineContentDatabase extends BaseDbProvider implements ItemStore {
    /**
     * Class-bound logger shared by every method here; most failures are logged through it and then
     * swallowed instead of rethrown.
     */
    private final Logger logger7 = LoggerFactory.getLoggerByClass(getClass());

    /**
     * Projection used by queryAll and queryDownloading. parseCursor reads by fixed index into this
     * array (for example 23 is _shown_num and 34 is _thumbnail_file), so inserting or reordering a
     * name here shifts every later positional read.
     */
    private static final String[] allColumns = new String[] {
            "_id", "_name", "_title", "_content",
            "_source", "_source_data",
            "_time_start", "_time_end",
            "_type", "_sequence",
            "_ad",
            "_download_data",
            "_jump_map",
            "_file", "_dynamic_file",
            "_main_plugin",
            "_label_list",
            "_detail_color", "_stat_url_show", "_stat_url_click",
            "_exist",
            "_create_time", "_update_time",
            "_shown_num",
            "_favorite",
            "_delete",
            "_custom",
            "_default",
            "_ensure_delete",
            "_download_key",
            "_detail_title",
            "_downloading",
            "_network",
            "_sdk_obtain",
            "_thumbnail_file"};
    /**
     * Each of these ALTER statements adds one column during onUpgrade2; columns added this way
     * hold NULL in existing rows, which the "is not 1" filters treat as not set.
     */
    private static final String addDeleteColumnSql = String.format("alter table magazine_content add column %s integer",
            "_delete");
    private static final String addCustomColumnSql = String.format("alter table magazine_content add column %s integer",
            "_custom");
    private static final String addDefaultColumnSql = String.format("alter table magazine_content add column %s integer",
            "_default");
    private static final String addEnsureDeleteColumnSql = String.format("alter table magazine_content add column %s integer",
            "_ensure_delete");
    private static final String addDownloadKeyColumnSql = String.format("alter table magazine_content add column %s VARCHAR(200)",
            "_download_key");
    private static final String addDetailTitleColumnSql = String.format("alter table magazine_content add column %s VARCHAR(200)",
            "_detail_title");
    private static final String addDownloadingColumnSql = String.format("alter table magazine_content add column %s integer",
            "_downloading");
    private static final String addNetworkColumnSql = String.format("alter table magazine_content add column %s integer",
            "_network");
    private static final String addSdkObtainColumnSql = String.format("alter table magazine_content add column %s integer",
            "_sdk_obtain");
    /**
     * Binds this provider to the magazine_content table name; onCreate and onUpgrade2 use that
     * same literal name.
     */
    public MagazineContentDatabase() {
        super(DatabaseType.TableName.magazine_content);
    }

    /**
     * Rewrites the mutable fields of an existing row matched by _id and returns the affected row
     * count. _exist, _create_time, _shown_num, _favorite, _delete, _custom, _download_key and
     * _thumbnail_file are left out, so re-inserting a known id through insertAll keeps those
     * values.
     */
    private int updateMagazine(MagazineContentData e) {

        ContentValues values = new ContentValues();
        values.put("_name", e.getName());// name
        values.put("_title", e.getTitle());// title
        values.put("_content", e.getContent());// content
        values.put("_source", e.getSource());// source
        values.put("_source_data", JsonUtil.toJson2(e.getSourceData()));// source_data
        values.put("_time_start", e.getTimeStart());// time_start
        values.put("_time_end", e.getTimeEnd());// time_end
        // An empty or null type is stored as "static", the same default insertMagazine applies.
        String type = e.getType();
        if (!TextUtils.isEmpty(type))
            values.put("_type", type);// type
        else
            values.put("_type", "static");
        values.put("_sequence", e.getSequence());// sequence
        values.put("_ad", e.getAd());// ad
        values.put("_download_data", JsonUtil.toJson2(e.getDownloadData()));// download_data
        values.put("_jump_map", JsonUtil.mapToJson(e.getJumpMap()));// jump_map
        values.put("_file", JsonUtil.toJson2(e.getFile()));// file_name
        values.put("_dynamic_file", JsonUtil.toJson2(e.getDynamicFile()));// dynamic_file
        values.put("_main_plugin", JsonUtil.toJson2(e.getMainPlugin()));// main_plugin
        values.put("_label_list", JsonUtil.listToJson(e.getLabelList()));// label_list
        values.put("_detail_color", e.getDetailColor());// detail_color
        values.put("_stat_url_show", e.getStatUrlShow());// stat_url_show
        values.put("_stat_url_click", e.getStatUrlClick());// stat_url_click
        // Only _update_time is refreshed here; _create_time keeps the value set at first insert.
        values.put("_update_time", System.currentTimeMillis());// update_time
        values.put("_detail_title", e.getDetailTitle());
        values.put("_network", e.getNetwork());
        // The id is the primary key, so the count is 0 when no such row exists and 1 otherwise.
        return update2(getUri(), values, "_id=?", new String[] { e.getId() });
    }

    /**
     * Rebuilds a record from one row of an allColumns cursor. Indexes 21, 22, 25 to 29, 31 and 33
     * (timestamps and most flag columns) are not copied onto the object.
     */
    private MagazineContentData parseCursor(Cursor cursor) {
        logger7.info("[MagazineContentDatabase] cursor:{}",cursor);
        MagazineContentData content = new MagazineContentData();
        content.setId(cursor.getString(0));
        content.setName(cursor.getString(1));
        content.setTitle(cursor.getString(2));
        content.setContent(cursor.getString(3));
        content.setSource(cursor.getString(4));
        // fromJson yields a DataStore; the instanceof check leaves the field unset when the column
        // is NULL, unparsable or holds another type, and the same pattern repeats for each JSON
        // column below.
        DataStore dataStore = JsonUtil.fromJson(cursor.getString(5));
        if (dataStore instanceof MagazineSourceData) {
            MagazineSourceData sourceData = (MagazineSourceData) dataStore;
            content.setSourceData(sourceData);
        }
        content.setTimeStart(cursor.getString(6));
        content.setTimeEnd(cursor.getString(7));
        content.setType(cursor.getString(8));
        content.setSequence(cursor.getString(9));// sequence
        content.setAd(cursor.getString(10));// ad
        dataStore = JsonUtil.fromJson(cursor.getString(11));
        if (dataStore instanceof DownloadTaskData) {
            DownloadTaskData downloadData = (DownloadTaskData) dataStore;
            content.setDownloadData(downloadData);
        }
        // jump_map and label_list are stored as plain JSON map and list, not as DataStore objects,
        // so they are decoded with their own helpers.
        Map<String, String> map = JsonUtil.jsonToMap(cursor.getString(12));// jump_map
        content.setJumpMap(map);

        // file
        dataStore = JsonUtil.fromJson(cursor.getString(13));
        if (dataStore instanceof FileInfo) {
            FileInfo fileInfo = (FileInfo) dataStore;
            content.setFile(fileInfo);
        }
        // dynamic_file
        dataStore = JsonUtil.fromJson(cursor.getString(14));
        if (dataStore instanceof FileInfo) {
            FileInfo fileInfo = (FileInfo) dataStore;
            content.setDynamicFile(fileInfo);
        }
        // main_plugin
        dataStore = JsonUtil.fromJson(cursor.getString(15));
        if (dataStore instanceof PluginData) {
            PluginData pluginData = (PluginData) dataStore;
            content.setMainPlugin(pluginData);
        }
        List<String> label_list = JsonUtil.jsonToList(cursor.getString(16));// label_list
        content.setLabelList(label_list);
        content.setDetailColor(cursor.getString(17));// detail_color
        content.setStatUrlShow(cursor.getString(18));// stat_url_show
        content.setStatUrlClick(cursor.getString(19));// stat_url_click
        content.setExist(cursor.getString(20));// exist
        // shown_num and favorite are read as ints, while the other scalar fields stay strings even
        // where the schema declares int.
        content.setShownNum(cursor.getInt(23));// shown_num
        content.setFavorite(cursor.getInt(24));
        content.setDetailTitle(cursor.getString(30));
        content.setNetwork(cursor.getString(32));
        // Thumbnail JSON is optional; a NULL column leaves the thumbnail unset, and
        // queryDownloading later derives one from the main file.
        dataStore = JsonUtil.fromJson(cursor.getString(34));
        if (dataStore !=null && dataStore instanceof FileInfo) {
            FileInfo fileInfo = (FileInfo) dataStore;
            content.setThumbnailFile(fileInfo);
        }

        return content;
    }

    /**
     * Inserts a full new row and reports success; custom goes straight into _custom, and insertAll
     * passes 0. A duplicate _id violates the primary key, so the insert fails through a negative
     * result or an exception, and both end as false, which is what sends insertAll to
     * updateMagazine.
     */
    private boolean insertMagazine(MagazineContentData e, int custom) {
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", e.getId());// id
            values.put("_name", e.getName());// name
            values.put("_title", e.getTitle());// title
            values.put("_content", e.getContent());// content
            values.put("_source", e.getSource());// source
            values.put("_source_data", JsonUtil.toJson2(e.getSourceData()));// source_data
            values.put("_time_start", e.getTimeStart());// time_start
            values.put("_time_end", e.getTimeEnd());// time_end
            // The type checks further down use this raw value, so an empty type is stored as
            // "static" in _type but leaves _download_key null.
            String type = e.getType();
            if (!TextUtils.isEmpty(type))
                values.put("_type", type);// type
            else
                values.put("_type", "static");
            values.put("_sequence", e.getSequence());// sequence
            values.put("_ad", e.getAd());// ad
            values.put("_download_data", JsonUtil.toJson2(e.getDownloadData()));// download_data
            values.put("_jump_map", JsonUtil.mapToJson(e.getJumpMap()));// jump_map
            values.put("_file", JsonUtil.toJson2(e.getFile()));// file_name
            values.put("_dynamic_file", JsonUtil.toJson2(e.getDynamicFile()));// dynamic_file
            values.put("_main_plugin", JsonUtil.toJson2(e.getMainPlugin()));// main_plugin
            values.put("_label_list", JsonUtil.listToJson(e.getLabelList()));// label_list
            values.put("_detail_color", e.getDetailColor());// detail_color
            values.put("_stat_url_show", e.getStatUrlShow());// stat_url_show
            values.put("_stat_url_click", e.getStatUrlClick());// stat_url_click
            values.put("_exist", e.getExist()); // exist
            values.put("_create_time", System.currentTimeMillis());// create_time
            values.put("_update_time", System.currentTimeMillis());// update_time
            // New rows start unseen and not deleted, with _shown_num 0 and _delete 0.
            values.put("_shown_num", 0);
            values.put("_favorite", e.getFavorite());
            values.put("_delete", 0);
            values.put("_custom", custom);

            // The download key is the path of the file that matches the type: _file for "static",
            // _dynamic_file for "dynamic", and null for any other type.
            String downloadKey = null;
            if("static".equals(type))
            {
                FileInfo fileInfo = e.getFile();
                if(fileInfo!=null)
                {
                    downloadKey = fileInfo.getPath();
                }
            }else if("dynamic".equals(type))
            {
                FileInfo fileInfo = e.getDynamicFile();
                if(fileInfo!=null)
                {
                    downloadKey = fileInfo.getPath();
                }
            }

            values.put("_download_key", downloadKey);
            values.put("_detail_title", e.getDetailTitle());
            values.put("_network", e.getNetwork());
            // _thumbnail_file is only written when present; otherwise the column stays NULL.
            if(e.getThumbnailFile()!=null)
            {
                values.put("_thumbnail_file", JsonUtil.toJson2(e.getThumbnailFile()));
            }

            // insertRow returns a negative value on failure; 0 or more counts as inserted.
            long ret = insertRow(values);// insert

            if (ret >= 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e2) {
            // Any exception, including a key conflict, is reduced to false so the caller can try
            // an update instead.
            logger7.info("insert error do update");
            result = false;
        }
        return result;
    }

    /**
     * Returns the rows that are neither deleted, custom nor handed to the SDK, in display order;
     * it returns an empty list when nothing matches and null if the query or parsing throws.
     */
    @Override
    public List queryAll() {
        ArrayList<MagazineContentData> list = null;

        Cursor cursor = null;
        try {
            // In SQLite, "is not 1" also matches NULL, so rows whose flag columns were added by
            // ALTER and never set stay included. Ordering example: a row with _shown_num 0
            // precedes one with 1; on a tie the earlier _time_end wins, then the higher _sequence,
            // then the lower _id.
            cursor = query2(getUri(), allColumns, "_delete is not 1 and _custom is not 1 and _sdk_obtain is not 1",
                    null, "_shown_num asc,_time_end asc,_sequence desc,_id asc");
            list = new ArrayList<MagazineContentData>();
            // moveToNext on a fresh cursor moves to the first row, so this guard skips the loop
            // for an empty result.
            if (cursor.moveToNext()) {
                do {
                    MagazineContentData content = parseCursor(cursor);
                    logger7.debug("[magazine_down_content] [query_all_default] [id:{}]", content.getId());
                    list.add(content);
                } while (cursor.moveToNext());
            }
            return list;
        } catch (Exception e) {
            logger7.errorAuthored(LogTag.zhangyiming, "", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Reached only after an exception, since the success path returns inside try.
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the primary key, so the table never holds two rows with the same id; insertAll
        // relies on that to choose between insert and update.
        db.execSQL("create table if not exists magazine_content (_id int ,_name VARCHAR(50) ,_title VARCHAR(50) ,_content VARCHAR(50) ,_source VARCHAR(50) ,_source_data VARCHAR(1000) ,_time_start int ,_time_end int ,_type VARCHAR(50) ,_sequence int ,_ad int ,_download_data VARCHAR(1000) ,_jump_map VARCHAR(1000) ,_file VARCHAR(1000) ,_dynamic_file VARCHAR(1000) ,_main_plugin VARCHAR(1000) ,_label_list VARCHAR(1000) ,_detail_color VARCHAR(50) ,_stat_url_show VARCHAR(200) ,_stat_url_click VARCHAR(200) ,_exist int ,_create_time int ,_update_time int ,_shown_num int ,_favorite int ,_delete int ,_custom int ,_default int ,_ensure_delete int,_download_key int,_detail_title VARCHAR(200),_downloading int,_network int,_sdk_obtain int,_thumbnail_file VARCHAR(1000) ,primary key (_id))");
    }

    /**
     * Migration steps run in order and are not exclusive. For example, oldVersion 44 runs the
     * blocks for 45 through 51, adding _default, _ensure_delete, _download_key, _detail_title,
     * _downloading, _network and _sdk_obtain in turn.
     */
    @Override
    public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For schemas before 41, this first makes sure a table exists so the rename below has
        // something to move.
        if (oldVersion < 41) {
            String createTable = "create table if not exists magazine_content (_id int ,_name VARCHAR(50) ,_title VARCHAR(50) ,_content VARCHAR(50) ,_source VARCHAR(50) ,_source_data VARCHAR(1000) ,_time_start int ,_time_end int ,_type VARCHAR(50) ,_sequence int ,_ad int ,_download_data VARCHAR(1000) ,_jump_map VARCHAR(1000) ,_file VARCHAR(1000) ,_dynamic_file VARCHAR(1000) ,_main_plugin VARCHAR(1000) ,_label_list VARCHAR(1000) ,_detail_color VARCHAR(50) ,_stat_url_show VARCHAR(200) ,_stat_url_click VARCHAR(200) ,_exist int ,_create_time int ,_update_time int ,_shown_num int ,_favorite int ,_delete int ,_custom int ,_default int ,_ensure_delete int,_download_key int,_detail_title VARCHAR(200),_downloading int,_network int,_sdk_obtain int,_thumbnail_file VARCHAR(1000) ,primary key (_id))";
            db.execSQL(createTable);
        }
        
        // Move the old table aside and create a fresh one
        if (oldVersion < 41) {
            try {
                // The old rows are kept in _magazine_content_old_40 and the new table starts empty
                // with the full current schema. A failure in the rename or create is swallowed.
                db.execSQL("ALTER TABLE magazine_content RENAME TO _magazine_content_old_40;");
                String createTable_39 = "create table if not exists magazine_content (_id int ,_name VARCHAR(50) ,_title VARCHAR(50) ,_content VARCHAR(50) ,_source VARCHAR(50) ,_source_data VARCHAR(1000) ,_time_start int ,_time_end int ,_type VARCHAR(50) ,_sequence int ,_ad int ,_download_data VARCHAR(1000) ,_jump_map VARCHAR(1000) ,_file VARCHAR(1000) ,_dynamic_file VARCHAR(1000) ,_main_plugin VARCHAR(1000) ,_label_list VARCHAR(1000) ,_detail_color VARCHAR(50) ,_stat_url_show VARCHAR(200) ,_stat_url_click VARCHAR(200) ,_exist int ,_create_time int ,_update_time int ,_shown_num int ,_favorite int ,_delete int ,_custom int ,_default int ,_ensure_delete int,_download_key int,_detail_title VARCHAR(200),_downloading int,_network int,_sdk_obtain int,_thumbnail_file VARCHAR(1000) ,primary key (_id))";
                db.execSQL(createTable_39);
            } catch (Exception e) {
                // do nothing
            }
        }
        
        logger7.debug("[database_update] onUpgrade oldVersion:{}",oldVersion);
        // Only an exact old version of 41 gets _delete and _custom from this step; both statements
        // share one try, so if the first fails the second is skipped.
        if (oldVersion == 41) {
            try {
                db.execSQL(addDeleteColumnSql);

                db.execSQL(addCustomColumnSql);
            } catch (Exception e) {
                logger7.errorAuthored(LogTag.zhangyiming, e);
            }
        }

        // Each later column gets its own try, so a "duplicate column" error (for example on a
        // table just recreated with the full schema above) is logged and the remaining steps still
        // run.
        if (oldVersion < 45) {
            try {
                db.execSQL(addDefaultColumnSql);
            } catch (Exception e) {
                logger7.errorAuthored(LogTag.zhangyiming, e);
            }
        }

        if (oldVersion < 46) {
            try {
                db.execSQL(addEnsureDeleteColumnSql);
            } catch (Exception e) {
                logger7.errorAuthored(LogTag.zhangyiming, e);
            }
        }

        if (oldVersion < 47) {
            try {
                db.execSQL(addDownloadKeyColumnSql);
            } catch (Exception e) {
                logger7.errorAuthored(LogTag.zhangyiming, e);
            }
        }

        if (oldVersion < 48) {
            try {
                db.execSQL(addDetailTitleColumnSql);
            } catch (Exception e) {
                logger7.errorAuthored(LogTag.zhangyiming, e);
            }
        }

        if (oldVersion < 49) {
            try {
                db.execSQL(addDownloadingColumnSql);
            } catch (Exception e) {
                logger7.errorAuthored(LogTag.zhangyiming, e);
            }
        }

        if (oldVersion < 50) {
            try {
                db.execSQL(addNetworkColumnSql);
            } catch (Exception e) {
                logger7.errorAuthored(LogTag.zhangyiming, e);
            }
        }
        
        if (oldVersion < 51) {
        	try {
        		db.execSQL(addSdkObtainColumnSql);
        	} catch (Exception e) {
        		logger7.errorAuthored(LogTag.zhangyiming, e);
        	}
        }
    }

    /**
     * Marks the row's file as present by setting _exist to 1; true only when exactly one row
     * matched the id.
     */
    @Override
    public boolean updateExist(String id) {
        logger7.info("[MagazineContentDatabase] updateExist() id = {}", id);
        ContentValues cv = new ContentValues();
        cv.put("_exist", 1);
        int n = update2(getUri(), cv, "_id=?", new String[] { id });
        return n == 1;
    }

    /**
     * Like updateExist but writes the caller's flag into _exist, so it can also clear the mark;
     * queryDownloading only picks rows where the flag is 1.
     */
    @Override
    public boolean updateContentState(String id, int flag) {
        logger7.info("[MagazineContentDatabase] updateExist(.) id = {}", id);
        ContentValues cv = new ContentValues();
        cv.put("_exist", flag);
        int n = update2(getUri(), cv, "_id=?", new String[] { id });
        return n == 1;
    }

    /**
     * Upserts every record in one transaction: insert first, update when the insert fails. The raw
     * list must hold MagazineContentData, otherwise the cast in the loop throws and the method
     * returns false.
     */
    @Override
    public boolean insertAll(List collection) {
        try {
            // Opening the transaction before the loop makes the batch all-or-nothing; the return
            // values of insertMagazine and updateMagazine do not stop it.
            beginTransaction2();
            List<MagazineContentData> list = collection;
            for (MagazineContentData data : list) {
                logger7.info(
                        "[MagazineContentDatabase] insertOrUpdateList() id = {},name = {},title = {},content = {},type = {},source = {} ,file = {},dynamic_file = {}",
                        data.getId(), data.getName(), data.getTitle(), data.getContent(), data.getType(),
                        data.getSourceData() != null ? data.getSourceData().getName() : null,
                        data.getFile() != null ? data.getFile().getPath() : null,
                        data.getDynamicFile() != null ? data.getDynamicFile().getPath() : null);
                // insertMagazine returns false rather than throwing on a duplicate id, so an
                // existing row is updated in place and the loop continues.
                if (insertMagazine(data, 0)) {
                    logger7.debug("[insertBatch] [insert one, id : {}]", data.getId());
                } else {
                    updateMagazine(data);
                    logger7.debug("[insertBatch] [update one, id : {}]", data.getId());
                }
            }
            // The commit is only reached when no record threw; the exception path skips it, so
            // endTransaction2 closes the transaction without a commit.
            commitTransaction();
        } catch (Exception e) {
            logger7.errorAuthored(LogTag.nibaogang, "[insertBatch(.)]", e);
            return false;
        } finally {
            // Runs on both paths so the transaction begun above is always ended.
            endTransaction2();
        }
        return true;
    }

    /**
     * Counts rows flagged _sdk_obtain = 1, that is the ones set by delete3 and not yet reset by
     * clear. Returns 0 on error.
     */
    @Override
    public int getCount() {
        int size = 0;
        Cursor cursor = null;
        try {
            // Unlike the "is not 1" filters elsewhere, "= 1" excludes NULL, so rows whose flag was
            // never set are not counted.
            String selection = "_sdk_obtain = 1";
            cursor = query2(getUri(), new String[] { "_id" }, selection, null, null);
            size = cursor.getCount();
            logger7.info("[magazine_down_content] [magazine_sdk] [databases] [obatain] [size:{}]", size);
        } catch (Exception e) {
            logger7.errorAuthored(LogTag.zhangyiming, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return size;
    }

    /**
     * Reads the _downloading flag set by updateDownloading for one id.
     */
    @Override
    public boolean isDownloading(String id) {
        Cursor cursor = null;
        logger7.debug("[isDownloading] [id:{}] [start]", id);
        // A null or empty id returns false without querying.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        try {
            cursor = query2(getUri(), new String[] { "_downloading" }, "_id = ?", new String[] { id }, null);
            if (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("_downloading");
                int downloading = cursor.getInt(index);
                logger7.debug("[isDownloading] [id:{}] [downloading:{}]", id, downloading);
                // Only the value 1 counts as downloading; 0, other values, NULL (read as 0) or a
                // missing row all give false.
                if (downloading == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            logger7.errorAuthored(LogTag.zhangyiming, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Writes flag into _downloading for the id and returns true only when exactly one row was
     * updated, which is false for an unknown id.
     */
    @Override
    public boolean updateDownloading(String id, int flag) {
        ContentValues values = new ContentValues();
        values.put("_downloading", flag);
        int value = update2(getUri(), values, "_id = ?", new String[] { id });
        return (value == 1 ? true : false);
    }

    /**
     * Hard-deletes the rows for a list of id strings inside one transaction; an exception returns
     * false and skips the commit.
     */
    @Override
    public boolean deleteAll(List collection) {
        try {
            beginTransaction2();
            List<String> ids = collection;
            for (String id : ids) {
                // The count of deleted rows is ignored, so unknown ids do not make the batch fail.
                delete2(getUri(), "_id=?", new String[] { id });
            }
            commitTransaction();
        } catch (Exception e) {
            logger7.errorAuthored(LogTag.nibaogang, "[insertBatch(.)]", e);
            return false;
        } finally {
            endTransaction2();
        }
        return true;
    }

    /**
     * Physically removes every row flagged by delete3. The result is true only when exactly one
     * row was removed; deleting two or more rows also returns false.
     */
    @Override
    public boolean deleteOld() {
    	int n = delete2(getUri(), "_sdk_obtain = 1", null);
    	return (n==1 ? true : false);
    }

    /**
     * True when the row of the id exists and its file is marked present (_exist=1).
     */
    public boolean isExist(String id) {
        // No catch here, so a query failure propagates to the caller; only the cursor is closed in
        // finally.
        Cursor cursor = null;
        try {
            cursor = query2(getUri(), new String[] { "_exist" }, "_id = ?", new String[] { id }, null);
            // False when no row has the id or when _exist is anything other than 1.
            return cursor.moveToNext() && cursor.getInt(0) == 1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets the _default flag to 1 for the id; true only when exactly one row was updated.
     */
    @Override
    public boolean markFileWritten(String id) {
        ContentValues cv = new ContentValues();
        cv.put("_default", 1);
        int n = update2(getUri(), cv, "_id=?", new String[] { id });
        return (n == 1 ? true : false);
    }

    /**
     * Returns the rows marked present (_exist=1) and not handed to the SDK, ordered by id, each
     * with its file path passed through PathHelper.mapPetExtension and a thumbnail filled in when
     * none is stored.
     */
    @Override
    public List queryDownloading() {
        ArrayList<MagazineContentData> list = null;

        Cursor cursor = null;
        try {
            // "is not 1" again lets rows with a NULL _sdk_obtain through.
            cursor = query2(getUri(), allColumns, "_exist=1 and _sdk_obtain is not 1", null, "_id asc");
            list = new ArrayList<MagazineContentData>();
            if (cursor.moveToFirst()) {
                do {
                    MagazineContentData content = parseCursor(cursor);
                    String type = content.getType();
                    FileInfo fileInfo = null;
                    // The type picks which file is used: _file for "static", _dynamic_file for
                    // "dynamic"; the path is remapped in place on the parsed object, not in the
                    // table.
                    if ("static".equals(type)) {
                        fileInfo = content.getFile();
                        fileInfo.setPath(PathHelper.mapPetExtension(fileInfo.getPath()));
                    } else if ("dynamic".equals(type)) {
                        fileInfo = content.getDynamicFile();
                        fileInfo.setPath(PathHelper.mapPetExtension(fileInfo.getPath()));
                    }
                    // With no stored thumbnail, a new FileInfo copies the chosen file's path and
                    // length, so a "static" row with file path p and length n gets a thumbnail
                    // with path p and length n.
                    if (content.getThumbnailFile() == null) {
                        if (fileInfo != null) {
                            FileInfo result = new FileInfo();
                            result.setPath(fileInfo.getPath());
                            result.setLength(fileInfo.getLength());
                            content.setThumbnailFile(result);
                        }
                    }
                    content.getId();
                    list.add(content);
                } while (cursor.moveToNext());
            }
            // Any exception during the loop discards the partial list and the method returns null
            // after the cursor is closed.
            logger7.info("MagazineContentDatabase] queryAllTclMagazines() return:size = {} ", list.size());
            return list;
        } catch (Exception e) {
            logger7.errorAuthored(LogTag.nibaogang, "", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * Despite the name, the row is kept: this only sets _sdk_obtain to 1, which hides it from
     * queryAll and queryDownloading and makes it count in getCount and go with deleteOld.
     */
    @Override
    public boolean delete3(String id) {
        logger7.verbose("[magazine_down_content] [magazine_sdk] [database] [updateSdkObtainState] [id:{}]", id);
        ContentValues cv = new ContentValues();
        cv.put("_sdk_obtain", 1);
        int n = update2(getUri(), cv, "_id=?", new String[] {id});
        return n == 1;
    }

    /**
     * Resets the SDK flag on every flagged row, making them visible to queryAll and
     * queryDownloading again.
     */
    @Override
    public void clear() {
        ContentValues cv = new ContentValues();
        cv.put("_sdk_obtain", 0);
        // The update count is discarded; with no flagged rows this changes nothing.
        update2(getUri(), cv, "_sdk_obtain=1", null);
    }

}
