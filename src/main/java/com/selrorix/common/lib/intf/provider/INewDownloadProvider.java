/*
 * Declares the download service: building single or grouped tasks, looking them up by key or tag,
 * removing them by key, listing all tasks, reacting to network changes, and exposing a download
 * Looper.
 */
package com.selrorix.common.lib.intf.provider;

import android.os.Looper;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.ListSource;
import app.protocol.ParamBuilder;
import app.protocol.TaskState;

public interface INewDownloadProvider extends IModuleProvider {
    /**
     * The three action strings and the extra key are fixed constants, so the sender and the
     * receiver of an Intent must use exactly these values to match.
     */
    public static final String INTENT_ACTION_RESUME = "action.com.selrorix.download.RESUME_DOWNLOAD";
    public static final String INTENT_ACTION_CANCEL = "action.com.selrorix.download.CANCEL_DOWNLOAD";
    public static final String INTENT_ACTION_PAUSE = "action.com.selrorix.download.PAUSE_DOWNLOAD";
    public static final String INTENT_EXTRA_TASK_TAG = "download_extra_task_tag";

    TaskState searchDownloadTaskByKey(final String downloadKey);

    TaskState searchDownloadTaskByTag(final Object downloadTag);

    void networkChange();

    TaskState getDownloadTask(String downloadKey);

    int getCurrentNetWorkType();

    boolean isDownloadProcess();

    TaskState remove(String key);

    TaskState buildDownloadTask(ParamBuilder keyTaskTagBuilder);

    TaskState[] getTasks();

    TaskState buildDownloadGroupTask(ListSource downloadKeysGroupList);

    Looper getDownloadLooper();
}
