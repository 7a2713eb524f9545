/*
 * Supplies a database helper for the "customer" database whose table list holds the download task,
 * download info and download file list definitions.
 */
package com.fenrovel.component.download.database;

import android.content.Context;

import com.selrorix.common.lib.abs.AbstractDBHelper;

import app.protocol.DownloadFileListDatabase;
import app.protocol.DownloadInfoDatabase;
import app.protocol.DownloadTaskDatabase;

import java.util.List;

public class CustomerDBHelper extends AbstractDBHelper {

    public final static String DB_NAME = "customer";

    public CustomerDBHelper(Context context, String path, int version) {
        super(context, path, version);
    }

    /**
     * The base class receives the definitions through this list in this order, and each call adds
     * new instances.
     */
    @Override protected void buildDatabaseList(List list) {
        list.add(new DownloadTaskDatabase());
        list.add(new DownloadInfoDatabase());
        list.add(new DownloadFileListDatabase());
    }
}
