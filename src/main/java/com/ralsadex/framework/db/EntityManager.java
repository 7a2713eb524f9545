package com.ralsadex.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.framework.db.annotation.Column;
import com.ralsadex.framework.db.annotation.Id;
import com.ralsadex.framework.db.exception.DBException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the entities of one class in one table. Each {@link Column} or {@link Id} field
 * of type String, boolean, int, long, float or double is a column of the same name; fields of
 * other types are not stored.
 */
public class EntityManager<T> {

    private final SQLiteOpenHelper helper;
    private final Class<T> entityClass;
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    private Field idField;
    private boolean tableReady;

    EntityManager(SQLiteOpenHelper helper, Class<T> entityClass, String tableName) {
        this.helper = helper;
        this.entityClass = entityClass;
        this.tableName = tableName;
        for (Field field : entityClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || sqlType(field.getType()) == null) {
                continue;
            }
            if (field.isAnnotationPresent(Id.class)) {
                idField = field;
            } else if (!field.isAnnotationPresent(Column.class)) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
    }

    static void dropAllTables(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
                new String[]{"table", "android_%"});
        List<String> tables = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            if (!table.startsWith("sqlite_")) {
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == boolean.class || type == int.class || type == long.class) {
            return "INTEGER";
        } else if (type == float.class || type == double.class) {
            return "REAL";
        }
        return null;
    }

    private synchronized SQLiteDatabase database() {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!tableReady) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
                if (field == idField) {
                    sql.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
            tableReady = true;
        }
        return db;
    }

    public List<T> findAll() throws DBException {
        try {
            return query(null, null);
        } catch (RuntimeException e) {
            throw new DBException("findAll " + tableName, e);
        }
    }

    /**
     * Returns null when no row has this id, or when the read fails.
     */
    public T findById(Object id) {
        if (idField == null || id == null) {
            return null;
        }
        try {
            List<T> found = query("\"" + idField.getName() + "\" = ?", new String[]{String.valueOf(id)});
            return found.isEmpty() ? null : found.get(0);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void delete(T entity) throws DBException {
        try {
            database().delete("\"" + tableName + "\"", "\"" + idField.getName() + "\" = ?",
                    new String[]{String.valueOf(idField.get(entity))});
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DBException("delete " + tableName, e);
        }
    }

    public void deleteAll() throws DBException {
        try {
            database().delete("\"" + tableName + "\"", null, null);
        } catch (RuntimeException e) {
            throw new DBException("deleteAll " + tableName, e);
        }
    }

    public void saveOrUpdate(T entity) throws DBException {
        try {
            save(database(), entity);
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DBException("saveOrUpdate " + tableName, e);
        }
    }

    public void saveOrUpdateAll(List<T> entities) throws DBException {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                save(db, entity);
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DBException("saveOrUpdateAll " + tableName, e);
        } finally {
            db.endTransaction();
        }
    }

    private void save(SQLiteDatabase db, T entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Object value = field.get(entity);
            String column = field.getName();
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Float) {
                values.put(column, (Float) value);
            } else if (value instanceof Double) {
                values.put(column, (Double) value);
            } else {
                values.put(column, value.toString());
            }
        }
        db.insertWithOnConflict("\"" + tableName + "\"", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<T> query(String selection, String[] selectionArgs) {
        List<T> result = new ArrayList<>();
        Cursor cursor = database().query("\"" + tableName + "\"", null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T entity = entityClass.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(entity, cursor.getString(index));
                    } else if (type == boolean.class) {
                        field.setBoolean(entity, cursor.getInt(index) != 0);
                    } else if (type == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else if (type == long.class) {
                        field.setLong(entity, cursor.getLong(index));
                    } else if (type == float.class) {
                        field.setFloat(entity, cursor.getFloat(index));
                    } else {
                        field.setDouble(entity, cursor.getDouble(index));
                    }
                }
                result.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
