/*
 * Stores downloaded lock-screen pictorial entries in one SQLite table and reads them back into
 * lists the caller supplies. Every public operation queues a task on a single-thread executor, so
 * inserts, updates, deletes and queries run one at a time, in submission order, off the caller's
 * thread. Results come back only through listeners. The shared mSQLiteDatabase and mCursor fields
 * are reassigned by each task and touched only on that executor thread. Deletions remove image and
 * thumbnail files as well as rows, and deleteItemsById finds those files from the paths stored in
 * the rows.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PictorialSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Reassigned at the start of every task; it is only valid on the executor thread.
     */
    private SQLiteDatabase mSQLiteDatabase;
    /**
     * Set by each query task and closed before that task ends; assembleList and deleteItemsById
     * read it implicitly.
     */
    private Cursor mCursor;

    /**
     * A single worker means tasks never overlap, and a task queued from inside another task runs
     * only after everything already queued.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private List<OnDatabaseListener> mDatabaseListeners = new ArrayList<>();
    private OnDatabaseCollectionListener mCollectionListener;
    /**
     * A copy-on-write list, so notification can iterate it while addCollectionListener appends
     * from another thread.
     */
    private List<OnDatabaseCollectionListener> mOnDatabaseCollectionListeners;

    private final String TABLE_NAME = "pictorial_table";
    private final String PIC_ID = "picId";
    private final String TITLE = "title";
    private final String CONTENT = "content";
    private final String SOURCE_NAME = "source_name";
    private final String COLLECT_ENABLE = "collect_enable";
    private final String DELETE_ENABLE = "delete_enable";
    private final String TYPE = "type";
    private final String PATH = "path";
    private final String LENGTH = "length";
    private final String THUMBNAIL_PATH = "thumbnail_path";
    private final String THUMBNAIL_LENGTH = "thumbnail_length";
    private final String IS_COLLECTED = "isCollected";
    private final String DOWNLOAD_TIME = "downloadTime";

    private PictorialSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mOnDatabaseCollectionListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * The holder class builds the instance lazily on the first call, so
     * LockApplication.getContext() must already return a context by then.
     */
    public static PictorialSQLiteOpenHelper getInstance() {
        return PictorialSQLiteOpenHelperHolder.INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite gives char(n) columns text affinity and does not enforce the length, so longer
        // values are stored whole. picId is not unique, so the same id can occupy several rows.
        db.execSQL("create table " + TABLE_NAME + "(" +
                "_id integer primary key autoincrement," + PIC_ID + " char(10)," + TITLE + " char(20)," +
                CONTENT + " char(200)," + SOURCE_NAME + " char(10)," + COLLECT_ENABLE + " char(1)," +
                DELETE_ENABLE + " char(1)," + TYPE + " char(10)," + PATH + " char(100)," + LENGTH + " char(20)," +
                THUMBNAIL_PATH + " char(100)," + THUMBNAIL_LENGTH + " char(20)," + IS_COLLECTED + " char(1)," +
                DOWNLOAD_TIME + " char(20)" +
                ")");
    }

    /**
     * The database is opened at version 1, so this runs only if that number is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void addItems(final List<PictorialData> list) {

        if (list == null) {
            LogUtils.error("XDJ","addItems fail because list==null");
            return;
        }
        // The list is read later on the executor thread, so changes the caller makes to it before
        // the task runs are what get stored.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values;
                mSQLiteDatabase = PictorialSQLiteOpenHelper.getInstance().getWritableDatabase();
                // One ContentValues is reused and cleared each pass. Each insert commits on its
                // own, so a failure part-way leaves the earlier rows stored.
                values = new ContentValues();

                for (int i = 0; i < list.size(); i++) {
                    values.clear();
                    values.put(PIC_ID, list.get(i).id);
                    values.put(TITLE, list.get(i).title);
                    values.put(CONTENT, list.get(i).content);
                    // source, staticX and thumbnail must be non-null on every element, because
                    // each is dereferenced here.
                    values.put(SOURCE_NAME, list.get(i).source.name);
                    values.put(COLLECT_ENABLE, list.get(i).collect_enable);
                    values.put(DELETE_ENABLE, list.get(i).delete_enable);
                    values.put(TYPE, list.get(i).type);
                    values.put(PATH, list.get(i).staticX.path);
                    values.put(LENGTH, list.get(i).staticX.length);
                    values.put(THUMBNAIL_PATH, list.get(i).thumbnail.path);
                    values.put(THUMBNAIL_LENGTH, list.get(i).thumbnail.length);
                    values.put(DOWNLOAD_TIME, list.get(i).downloadTime);
                    // Booleans are stored as the strings "1" and "0"; assembleList maps only "1"
                    // back to true.
                    values.put(IS_COLLECTED, list.get(i).isCollected ? String.valueOf(1) : String.valueOf(0));
                    mSQLiteDatabase.insert(TABLE_NAME, null, values);
                }
            }
        });
    }

    /**
     * Removes the rows whose picId matches each element, then the files on disk. Elements without a
     * picture path keep their rows until a later task has read the file paths from them.
     */
    public void deleteItems(final List<PictorialData> list) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mSQLiteDatabase = PictorialSQLiteOpenHelper.getInstance().getWritableDatabase();
                for (PictorialData data : list) {
                    if (data.getOriginPicPath() != null) {
                        mSQLiteDatabase.delete(TABLE_NAME, PIC_ID + "=?", new String[]{data.id});
                    }
                }

                // For an element with no picture path, the picIds of every element in the list are
                // passed to deleteItemsById, which queues a new task. Rows already removed above
                // simply match nothing there. Example: for [A with a path, B without], this task
                // deletes row A and file A. The queued task then finds no A rows, deletes B's
                // files using its stored paths, and removes row B.
                for (PictorialData data : list) {
                        if (data == null) {
                            LogUtils.debug("XDJ", "deleteItems data==null");
                            continue;
                        }
                        LogUtils.debug("XDJ", "deleteItems data.getOriginPicPath()==" + data.getOriginPicPath() + ",data.getThumbnailPath()=" + data.getThumbnailPath());

                        if (data.getOriginPicPath() != null) {
                            File file = new File(data.getOriginPicPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            List<String> picIdList = new ArrayList<>(list.size());
                            for (PictorialData pictorialData : list) {
                                picIdList.add(pictorialData.getPicID());
                            }
                            deleteItemsById(picIdList);

                        }
                        if (data.getThumbnailPath() != null) {
                        File file = new File(data.getThumbnailPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the row matching data.id and deletes the picture and thumbnail files on the
     * executor thread.
     */
    public void deleteItem(final PictorialData data) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mSQLiteDatabase = PictorialSQLiteOpenHelper.getInstance().getWritableDatabase();
                // Whether the picture file exists on disk decides the branch. If it is missing,
                // the row's stored paths are used instead to clean up.
                File file = data.getOriginPicPath() != null ? new File(data.getOriginPicPath()) : null;
                File thumbnail = data.getThumbnailPath() != null ? new File(data.getThumbnailPath()) : null;
                if (file != null && file.exists()) {
                    file.delete();
                    mSQLiteDatabase.delete(TABLE_NAME, PIC_ID + "=?", new String[]{data.id});
                } else {
                    List<String> list = new ArrayList<>(1);
                    list.add(data.getPicID());
                    deleteItemsById(list);
                }

                if (thumbnail != null && thumbnail.exists()) {
                    thumbnail.delete();
                }
            }
        });
    }

    public void cancelCollections(final List<PictorialData> list) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues content;
                mSQLiteDatabase = PictorialSQLiteOpenHelper.getInstance().getWritableDatabase();
                content = new ContentValues();
                // Only the flag changes; no listener is told, so a fresh queryCollectedItems is
                // needed to see the result.
                for (PictorialData data : list) {
                    content.clear();
                    content.put(IS_COLLECTED, String.valueOf(0));
                    mSQLiteDatabase.update(TABLE_NAME, content, PIC_ID + "=?", new String[]{data.getPicID()});
                }
            }
        });
    }

    public void setCollected(final PictorialData data, final boolean b) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues content = new ContentValues();
                mSQLiteDatabase = PictorialSQLiteOpenHelper.getInstance().getWritableDatabase();
                content.put(IS_COLLECTED, b ? String.valueOf(1) : String.valueOf(0));
                mSQLiteDatabase.update(TABLE_NAME, content, PIC_ID + "=?", new String[]{data.id});
            }
        });
    }

    public void queryAllItems(final List<PictorialData> list) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The list is cleared and filled on the executor thread. Callers should not read
                // it until the listener fires.
                list.clear();
                mSQLiteDatabase = PictorialSQLiteOpenHelper.getInstance().getWritableDatabase();
                mCursor = mSQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
                assembleList(list);
                mCursor.close();
                LogUtils.error("ylk", "SQLiteOpenHelper queryAllItems");
                // The listener is read when the task runs, not when it is queued. Its callbacks
                // run on the executor thread, not the caller's. An empty table is reported as
                // onDatabaseFailed.
                if (null != mOnDatabaseListener) {
                    if (list.size() > 0) {
                        LogUtils.debug("XDJ", "mOnDatabaseListener.dataBaseRequestSuccess(mList) mOnDatabaseListener=" + mOnDatabaseListener);
                        mOnDatabaseListener.onDatabaseLoaded(list);
                    } else {
                        mOnDatabaseListener.onDatabaseFailed();
                    }
                }
            }
        });
    }

    public void queryCollectedItems(final List<PictorialData> list) {
        // submit, unlike execute, captures any exception in a Future that is then discarded, so a
        // failure here reaches no uncaught-exception handler.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                list.clear();
                mSQLiteDatabase = PictorialSQLiteOpenHelper.getInstance().getWritableDatabase();
                mCursor = mSQLiteDatabase.query(TABLE_NAME, null, IS_COLLECTED + "=?", new String[]{"1"}, null, null, null);
                assembleList(list);
                mCursor.close();
                // Notification is queued as a further task, so any tasks queued in the meantime
                // run before listeners see the list.
                notifyCollectionListeners(mOnDatabaseCollectionListeners, list);
                LogUtils.debug("0904", "PictorialSQLiteOpenHelper1:mCollectionList.size=" + list.size());
            }
        });
    }

    /**
     * The only receiver of queryAllItems results; null means no callback.
     */
    private OnDatabaseListener mOnDatabaseListener;

    /**
     * Precondition: mCursor holds an open query over all columns. Every remaining row is turned
     * into one PictorialData and appended, and the cursor is left at its end.
     */
    private void assembleList(final List<PictorialData> list) {

        while (mCursor.moveToNext()) {
            list.add(new PictorialData.Builder().setPicId(mCursor.getString(mCursor.getColumnIndex(PIC_ID))).setTitle(mCursor.getString(mCursor.getColumnIndex(TITLE)))
                    .setContent(mCursor.getString(mCursor.getColumnIndex(CONTENT))).setSource_name(mCursor.getString(mCursor.getColumnIndex(SOURCE_NAME)))
                    .setCollect_enable(mCursor.getString(mCursor.getColumnIndex(COLLECT_ENABLE))).setDelete_enable(mCursor.getString(mCursor.getColumnIndex(DELETE_ENABLE)))
                    .setType(mCursor.getString(mCursor.getColumnIndex(TYPE))).setPath(mCursor.getString(mCursor.getColumnIndex(PATH)))
                    .setLength(mCursor.getString(mCursor.getColumnIndex(LENGTH))).setThumbnail_path(mCursor.getString(mCursor.getColumnIndex(THUMBNAIL_PATH)))
                    .setThumbnail_length(mCursor.getString(mCursor.getColumnIndex(THUMBNAIL_LENGTH))).setIsCollected(("1").equals(mCursor.getString(mCursor.getColumnIndex(IS_COLLECTED))))
                    .setDownloadTime(mCursor.getString(mCursor.getColumnIndex(DOWNLOAD_TIME))).build());
        }

    }

    /**
     * For each id, every matching row's picture and thumbnail files are deleted before the rows
     * themselves, because the paths exist only in those rows.
     */
    public void deleteItemsById(final List<String> list) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mSQLiteDatabase = PictorialSQLiteOpenHelper.getInstance().getWritableDatabase();
                for (String str : list) {
                    mCursor = mSQLiteDatabase.query(TABLE_NAME, new String[]{PATH, THUMBNAIL_PATH}, PIC_ID + "=?", new String[]{str}, null, null, null);
                    while (mCursor.moveToNext()) {
                        File file = new File(mCursor.getString(mCursor.getColumnIndex(PATH)));
                        File thumbnailFile = new File(mCursor.getString(mCursor.getColumnIndex(THUMBNAIL_PATH)));
                        if (file.exists()) {
                            file.delete();
                        }
                        if (thumbnailFile.exists()) {
                            thumbnailFile.delete();
                        }
                    }
                    mCursor.close();
                    mSQLiteDatabase.delete(TABLE_NAME, PIC_ID + "=?", new String[]{str});
                }
            }
        });
    }

    /**
     * Null entries are skipped. An empty result calls onDatabaseCollectionFailed on each listener
     * instead of passing an empty list.
     */
    private void notifyCollectionListeners(final List<OnDatabaseCollectionListener> listenerList, final List<PictorialData> collect) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (final OnDatabaseCollectionListener listener : listenerList) {
                    if (null != listener) {
                        if (collect.size() > 0) {
                            listener.onDatabaseCollectionLoaded(collect);
                        } else {
                            listener.onDatabaseCollectionFailed();
                        }
                    }
                }
            }
        });
    }

    private static class PictorialSQLiteOpenHelperHolder {
        private static final PictorialSQLiteOpenHelper INSTANCE = new PictorialSQLiteOpenHelper(LockApplication.getContext(),
                "pictorial.db", null, 1);
    }

    /**
     * Replaces any earlier listener rather than adding to it.
     */
    public void setDatabaseListener(OnDatabaseListener databaseListener) {
        mOnDatabaseListener = databaseListener;
    }

    /**
     * Listeners are only ever appended, so registering the same one twice makes it fire twice per
     * query. mCollectionListener keeps just the latest one.
     */
    public void addCollectionListener(OnDatabaseCollectionListener collectionListener) {
        mCollectionListener = collectionListener;
        mOnDatabaseCollectionListeners.add(mCollectionListener);
    }
}
