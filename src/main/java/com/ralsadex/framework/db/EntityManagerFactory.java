package com.ralsadex.framework.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One SQLite database; hands out an {@link EntityManager} per entity table in it.
 */
public class EntityManagerFactory {

    private static final Map<String, EntityManagerFactory> FACTORIES = new HashMap<>();

    private final SQLiteOpenHelper helper;
    private final Map<String, EntityManager<?>> managers = new HashMap<>();

    private EntityManagerFactory(Context context, int version, String dbName,
                                 SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler errorHandler) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, cursorFactory, version, errorHandler) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Entity tables are created again from their classes on first use.
                EntityManager.dropAllTables(db);
            }
        };
    }

    public static synchronized EntityManagerFactory getInstance(Context context, int version, String dbName,
                                                                SQLiteDatabase.CursorFactory cursorFactory,
                                                                DatabaseErrorHandler errorHandler) {
        EntityManagerFactory factory = FACTORIES.get(dbName);
        if (factory == null) {
            factory = new EntityManagerFactory(context, version, dbName, cursorFactory, errorHandler);
            FACTORIES.put(dbName, factory);
        }
        return factory;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> EntityManager<T> getEntityManager(Class<T> entityClass, String tableName) {
        EntityManager<T> manager = (EntityManager<T>) managers.get(tableName);
        if (manager == null) {
            manager = new EntityManager<>(helper, entityClass, tableName);
            managers.put(tableName, manager);
        }
        return manager;
    }
}
