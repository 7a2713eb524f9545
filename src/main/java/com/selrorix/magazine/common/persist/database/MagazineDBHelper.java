/*
 * Supplies the table definitions of the magazine database to AbstractDBHelper. The base class
 * receives the context, name and version through the constructor, and it calls buildDatabaseList
 * to collect the tables it manages.
 */
package com.selrorix.magazine.common.persist.database;

import android.content.Context;

import com.selrorix.common.lib.abs.AbstractDBHelper;

import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.MagazineContentDatabase;
import app.protocol.MagazineContentStateTable;
import app.protocol.MagazineLabelTable;
import app.protocol.MagazineSourceContentTable;
import app.protocol.MagazineSourceTable;
import app.protocol.MagazineSourceTypeTable;

import java.util.List;

public class MagazineDBHelper extends AbstractDBHelper {

    private static final Logger log = LoggerFactory
            .getLoggerByClass(MagazineDBHelper.class);

    public MagazineDBHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * Callers can pass this name to the constructor; the constructor does not apply it on its own.
     */
    public static final String DB_NAME = "magazine";

    @Override
    protected void buildDatabaseList(List dbList) {
        // The base class receives the tables in exactly this order, from source types first to
        // content state last.
        dbList.add(new MagazineSourceTypeTable());
        dbList.add(new MagazineSourceTable());
        dbList.add(new MagazineContentDatabase());
        dbList.add(new MagazineLabelTable());
        dbList.add(new MagazineSourceContentTable());
        dbList.add(new MagazineContentStateTable());
    }
}
