/*
 * Stores one time value per push message type in the push_message table, where the type is the
 * primary key. updateByType updates an existing row or inserts a new one. getAll reads every row
 * and then adds a row with time 0 for each module type not yet stored. Every query closes its
 * cursor, and failures are logged and swallowed, so callers get 0 or a partial map instead of an
 * exception.
 */
package app.protocol;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class PushMessageDatabase extends BaseDbProvider implements
                PushMessageStore {

        private static Logger log = LoggerFactory.getLoggerByClass(PushMessageDatabase.class);

        public PushMessageDatabase() {
                super(DatabaseType.TableName.push_message);
        }

        /**
         * Inserts only when no row has this type. A null cursor counts as no rows, so the insert
         * is still tried. Errors, such as a primary key clash, are logged here and not thrown.
         */
        private void insertIfAbsent(PushMessageEntry pushMessage) {
                try {
                        ContentValues val = new ContentValues();
                        val.put("_type", pushMessage.getType());
                        val.put("_time", pushMessage.getTime());
                        String where = "_type=?";
                        String[] selectionArgs = new String[] { pushMessage.getType() };
                        Cursor cursor = query(getTableUri(), null, where, selectionArgs, null);
                        if (cursor != null) {
                                int row = cursor.getCount();
                                cursor.close();
                                if (row > 0) {
                                        return;
                                }
                        }
                        insert(getTableUri(), val);
                } catch (Exception e) {
                        log.errorAuthored(LogTag.nibaogang, "[PMData]", e);
                }
        }

        /**
         * Returns the number of rows updated when the type exists. A new type is inserted and 0 is
         * returned, so 0 alone does not mean failure. Example: updateByType("x", "42") on an empty
         * table inserts x with time 42 and returns 0.
         */
        @Override
        public int updateByType(String type, String time) {
                int counter = 0;
                Cursor cursor = null;
                try {
                        PushMessageEntry pushMessage = new PushMessageEntry(type, time);
                        log.info("[PushMessageDatabase] [updateByType] type={}, time={}", pushMessage.getType(),
                                        pushMessage.getTime());
                        String where = "_type=?";
                        cursor = query(getTableUri(), null, where, new String[] { pushMessage
                                        .getType() }, null);
                        if (cursor != null && cursor.moveToNext()) {
                                ContentValues val = new ContentValues();
                                val.put("_time", pushMessage.getTime());
                                val.put("_type", pushMessage.getType());

                                // Both columns are written, but _type keeps its value, so in
                                // effect only _time changes.
                                counter = update(getTableUri(), val, where, new String[] { pushMessage
                                                .getType() });
                                log.info("[PushMessageDatabase] [updateByType] updated type={}, result={}",
                                                pushMessage.getType(), counter);

                        } else {
                                insertIfAbsent(pushMessage);
                                log.info("[PushMessageDatabase] [updateByType] insert type={}", pushMessage.getType());
                        }
                        // Returns from inside try; the finally block still closes the cursor.
                        return counter;
                } catch (Exception e) {
                        log.errorAuthored(LogTag.nibaogang, "[PMData] [updateByType] ", e);
                } finally {
                        if (cursor != null) {
                                cursor.close();
                        }
                }
                return counter;
        }

        /**
         * Returns a map from type name to entry. Stored rows come first; then each ModuleType
         * missing from them is inserted with time 0 and added, so a fresh table ends with one row
         * per module type. Example: rows {A:5} with module types A and B give {A:5, B:0} and
         * insert B.
         */
        @Override
        public Map getAll() {
                Map map = new HashMap();
                Cursor cursor = null;
                try {
                        cursor = query(getTableUri(), null, null, null, null);
                        PushMessageEntry pushMessage;
                        while (cursor != null && cursor.moveToNext()) {
                                pushMessage = new PushMessageEntry();
                                pushMessage.setType(cursor.getString(cursor.getColumnIndex("_type")));
                                pushMessage.setTime(cursor.getLong(cursor.getColumnIndex("_time")));

                                // Keys are the type strings, the same names that are compared with
                                // ModuleType names below.
                                map.put(pushMessage.getType(), pushMessage);
                        }
                        for (EventAttributes.ModuleType type : EventAttributes.ModuleType.values()) {
                                if (!map.containsKey(type.name())) {
                                        log.info("[PushMessageDatabase] insert type : " + type);
                                        pushMessage = new PushMessageEntry();
                                        pushMessage.setType(type.name());
                                        pushMessage.setTime(0);
                                        insertIfAbsent(pushMessage);
                                        map.put(pushMessage.getType(), pushMessage);
                                }
                        }
                } catch (Exception e) {
                        // An exception part way through returns whatever was collected so far.
                        log.errorAuthored(LogTag.nibaogang, "", e);
                } finally {
                        if (cursor != null) {
                                cursor.close();
                        }
                }
                return map;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
                // _type is the primary key, so each type has at most one row.
                String sql = "CREATE TABLE IF NOT EXISTS  push_message (_type VARCHAR(50) PRIMARY KEY ,_time long )";
                log.info("[PushMessageDatabase] oncreate  ,sql : " + sql);
                db.execSQL(sql);
                log.info("[PushMessageDatabase] oncreate finish");
        }

        @Override
        public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Creates the table when upgrading from below version 15; IF NOT EXISTS makes a
                // repeat harmless. Example: 14 to 16 creates it, 15 to 16 does nothing.
                if (oldVersion < 15) {
                        String sql = "CREATE TABLE IF NOT EXISTS  push_message (_type VARCHAR(50) PRIMARY KEY ,_time long )";
                        db.execSQL(sql);
                }
        }

        /**
         * Value holder for one row; the no-argument constructor is used with the setters when
         * reading from a cursor.
         */
        public static class PushMessageEntry implements PushMessageInfo {
                private String type;
                private long time;

                public PushMessageEntry() {
                }

                public PushMessageEntry(String type, String time) {
                        super();
                        this.type = type;
                        // Text that cannot be parsed gives 0, the default passed here.
                        this.time = StringUtils2.parseLongOrDefault(time, 0L);
                }

                @Override
                public String getType() {
                        return type;
                }

                @Override
                public long getTime() {
                        return time;
                }

                public void setType(String type) {
                        this.type = type;
                }

                public void setTime(long time) {
                        this.time = time;
                }

        }

}
