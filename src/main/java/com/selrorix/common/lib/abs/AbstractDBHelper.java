package com.selrorix.common.lib.abs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrorix.framework.provider.intf.IProguard;
import com.selrorix.framework.provider.intf.IProguardInitMethod;

import app.protocol.DatabaseType;
import app.protocol.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractDBHelper extends SQLiteOpenHelper implements IProguard, IProguardInitMethod {

    private final List<DatabaseType> list = new ArrayList<DatabaseType>();

    public AbstractDBHelper(Context context, String name, int version) {
        // The context argument is ignored; the helper always opens with the app context from
        // LoggerFactory.
        super(LoggerFactory.getAppContext(), name, null, version);

    }

    private List<DatabaseType> getDatabases() {
        // Built on first use; if buildDatabaseList adds nothing, it runs again on every call.
        if (list.size() == 0) {
            buildDatabaseList(list);
        }
        return list;
    }

    protected abstract void buildDatabaseList(List<DatabaseType> list);

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DatabaseType dt : getDatabases()) {
            dt.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        for (DatabaseType dt : getDatabases()) {
            // Each database type is upgraded in list order through its onUpgrade2 method.
            dt.onUpgrade2(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DatabaseType dt : getDatabases()) {
            dt.onDowngrade(db, oldVersion, newVersion);
        }
    }

    public void setDBMap(Map<String, DatabaseType> map) {
        for (DatabaseType dt : getDatabases()) {
            // Keyed by table name, so two types sharing a table leave only the last one in the
            // map.
            map.put(dt.getTable(), dt);
            dt.attachHelper(this);
        }
    }
}
