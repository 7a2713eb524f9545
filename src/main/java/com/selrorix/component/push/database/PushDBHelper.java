/*
 * Database helper for the push module, stored under the name "push"; buildDatabaseList supplies
 * its single PushMessageDatabase, and PushProvider.onCreate registers it.
 */
package com.selrorix.component.push.database;

import android.content.Context;

import com.selrorix.common.lib.abs.AbstractDBHelper;

import app.protocol.PushMessageDatabase;

import java.util.List;

public class PushDBHelper extends AbstractDBHelper {

    public final static String DB_NAME = "push";

    public PushDBHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    protected void buildDatabaseList(List dbList) {
        dbList.add(new PushMessageDatabase());
    }
}
