/*
 * Declares database setup through initDB, from a package name and a database class, and lookup of
 * a DatabaseType by table name.
 */
package com.selrorix.common.lib.intf.provider;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.DatabaseType;

public interface IDBProvider extends IModuleProvider {
    public boolean initDB(final String pkgname, final Class dbClass);

    public DatabaseType getDatabase(final DatabaseType.TableName tableName);
}
