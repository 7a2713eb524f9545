/*
 * Keeps a registry of download tasks, both single and grouped, keyed by file path or group title.
 * A task is built from a ParamBuilder, or an existing one is reused and updated when its key
 * repeats. Every new or reused task goes through addTask under the provider's own lock, and it is
 * looked up through getDownloadTaskInner. onCreate must run first: it creates the network monitor
 * and the background looper that new tasks run on, and in the download process it schedules a
 * delayed restore of saved tasks. Network changes are debounced on a main-looper handler, and
 * onNetworkChanged maps each task's verdict to reset, close or release.
 */
package com.fenrovel.component.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenrovel.component.download.database.CustomerDBHelper;
import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.INewDownloadProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

import app.protocol.DatabaseType.TableName;
import app.protocol.DownloadBuilder;
import app.protocol.DownloadInfoDao;
import app.protocol.DownloadQueue;
import app.protocol.DownloadTaskData;
import app.protocol.EventAttributes.ResourceType;
import app.protocol.EventAttributes.Priority2;
import app.protocol.EmptyDownloadTask;
import app.protocol.FileInfo;
import app.protocol.PathHelper;
import app.protocol.FileUtils;
import app.protocol.ItemListenerRegistry;
import app.protocol.ListSource;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.LogTag;
import app.protocol.NetworkListener;
import app.protocol.NetworkMonitor;
import app.protocol.NewDownloadTask;
import app.protocol.ParamBuilder;
import app.protocol.AppContext;
import app.protocol.Resettable;
import app.protocol.TaskExecutor;
import app.protocol.TaskGroup;
import app.protocol.TaskState;
import app.protocol.TimedItem;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NewDownloadProvider extends AbstractModuleProvider implements INewDownloadProvider, NetworkListener {
    /**
     * The handler code uses the literal 6534 instead of this constant, so any change here must be
     * made there as well.
     */
    private static final int MESSAGE_WHAT = 6534;
    /**
     * Cached on first call to isDownloadProcess, as is processType.
     */
    private IStatusProvider.ProcessType downloadProcessType;
    /**
     * A main-looper handler that holds at most one pending network-change message at a time.
     */
    private final Handler handler;
    /**
     * Set in onCreate; it is null before then, which is why handleMessage checks it.
     */
    private Resettable networkManager;
    /**
     * Started in onCreate. Its looper drives every NewDownloadTask that the provider creates
     * itself.
     */
    private HandlerThread notUiHt;
    private IStatusProvider.ProcessType processType;
    private Logger log = LoggerFactory.getLoggerByClass(getClass());
    /**
     * Holds single tasks under their file path and groups under their title, in one shared key
     * space.
     */
    private final DownloadQueue taskQueue = new DownloadQueue();

    /**
     * Keeps only a weak reference, so a message queued up to 1.5 s ahead does not keep the
     * provider alive. If the provider is gone, the message is dropped.
     */
    static class ProviderHandler extends Handler {
        private WeakReference providerRef;

        private ProviderHandler(NewDownloadProvider provider, Looper looper) {
            super(looper);
            this.providerRef = new WeakReference(provider);
        }

        @Override
        public void handleMessage(Message msg) {
            NewDownloadProvider provider = (NewDownloadProvider) this.providerRef.get();
            if (provider != null) {
                provider.log.debug("[download_net_change] handleMessage");
                // Only the debounce code is acted on; any other message is logged and ignored.
                if (msg.what == 6534 && provider.networkManager != null) {
                    provider.networkManager.reset();
                }
            }
        }
    }

    public NewDownloadProvider() {
        // The main looper means the debounced reset runs on the UI thread.
        this.handler = new ProviderHandler(this, Looper.getMainLooper());
    }

    @Override
    public TaskState buildDownloadGroupTask(ListSource downloadInfos) {
        return addGroupTask(downloadInfos);
    }

    /**
     * Returns an EmptyDownloadTask when the title is empty. It returns an already-registered task
     * unchanged when the title is known, ignoring the new items. Otherwise it builds a fresh
     * TaskGroup. The lock on this is re-entrant, so the nested addTask calls do not block.
     */
    private TaskState addGroupTask(ListSource downloadInfos) {
        TaskState downloadTask;
        synchronized (this) {
            String groupkey = downloadInfos.getTitle();
            this.log.debug("[new_download] [addGroupTask(build)] [groupKey:{}]", groupkey);
            if (TextUtils.isEmpty(groupkey)) {
                this.log.warn("[new_download] groupKey is null");
                downloadTask = new EmptyDownloadTask();
            } else {
                downloadTask = getDownloadTaskInner(groupkey);
                if (downloadTask == null) {
                    Collection<ParamBuilder> buildLists = downloadInfos.getItems();
                    ItemListenerRegistry taskGroup = new TaskGroup();
                    try {
                        for (ParamBuilder download : buildLists) {
                            // Each child is also queued under its own path key, so it stays
                            // findable on its own. Empty or null results are left out of the
                            // group.
                            TaskState taskState = addTask(download);
                            if (taskState instanceof NewDownloadTask) {
                                taskGroup.addListener((NewDownloadTask) taskState);
                            }
                        }
                        // The group itself becomes the returned task and is stored under the
                        // title, next to its children.
                        downloadTask = (TaskState) taskGroup;
                        downloadTask.setKey(groupkey);
                        this.taskQueue.put(groupkey, downloadTask);
                    } catch (Throwable th) {
                        this.log.errorAuthored(LogTag.niyongliang, th);
                    }
                }
            }
        }
        return downloadTask;
    }

    @Override
    public TaskState buildDownloadTask(ParamBuilder build) {
        return addTask(build);
    }

    /**
     * Resolves one builder into a task in three ways: a placeholder task for low storage or an
     * empty path, a new task, or an existing task with refreshed options.
     */
    private TaskState addTask(ParamBuilder build) {
        TaskState downloadTask;
        synchronized (this) {
            this.log.debug("[new_download] [addTask(build)] builder:{}", build);
            FileInfo fileData = build.getItem();
            String key = fileData.getPath();
            this.log.debug("[new_download] [addTask(build)] [fileData:{}] [key:{}]", fileData, key);
            EmptyDownloadTask emptyDownloadTask;
            // The free-space check applies only to the magazine and thumbnail kinds, matched by
            // enum name.
            if (build.getKind().name().equals(ResourceType.magazine.name()) || build.getKind().name().equals(ResourceType.thumbnail.name())) {
                double sdAvailableSize = FileUtils.getSdAvailableSize();
                double lowSdcardSize = FileUtils.getSystemStorageLowSize();
                this.log.info("[new_download] [addTask(build)] [sdAvailableSize] : {} , [lowSdcardSize] : {}", Double.valueOf(sdAvailableSize), Double.valueOf(lowSdcardSize));
                // Low storage returns a placeholder with progress 100 before the key is even
                // checked, and nothing is queued.
                if (sdAvailableSize < lowSdcardSize) {
                    this.log.errorAuthored(LogTag.duanyuanjin, "[new_download] [addTask(build)] [error] [Sdcard is no available] return null", new Object[0]);
                    emptyDownloadTask = new EmptyDownloadTask();
                    emptyDownloadTask.setProgress(100);
                    return emptyDownloadTask;
                }
            }
            // An empty path gives a placeholder with progress 101, so callers can tell the two
            // failures apart by progress.
            if (TextUtils.isEmpty(key)) {
                this.log.errorAuthored(LogTag.zhangyiming, "[new_download] [addTask(build)] [error] [key is empty] return null", new Object[0]);
                emptyDownloadTask = new EmptyDownloadTask();
                downloadTask = emptyDownloadTask;
                emptyDownloadTask.setProgress(101);
            } else {
                TaskState taskState = getDownloadTaskInner(key);
                this.log.debug("[new_download] [addTask(build)] [downloadTask:{}]", taskState);
                if (taskState == null) {
                    // A task supplied by the builder is used as the instance. Without one, a new
                    // task is created on the background looper, which requires that onCreate has
                    // already run.
                    NewDownloadTask downloadTask2 = (NewDownloadTask) build.getOwner();
                    if (downloadTask2 == null) {
                        this.log.debug("[new_download] [addTask(build)] [custom download task is null]");
                        downloadTask2 = new NewDownloadTask(this.notUiHt.getLooper());
                    }
                    downloadTask2.setKey(key);
                    downloadTask2.setDownloadFile(fileData);
                    downloadTask2.setDownloadType(build.getKind());
                    downloadTask2.setDownloadPriority(build.getBucket());
                    downloadTask2.attachListener(build.getRaw());
                    downloadTask2.setAutoResume(build.isFlagged());
                    downloadTask2.setAutoRestartWifiConnected(build.isEmpty());
                    downloadTask2.setAutoRestartGprsConnected(build.isValid());
                    downloadTask2.setAutoCheckHash(build.isDirty());
                    downloadTask2.setFileHash(fileData.getHash());
                    downloadTask2.setSaveTaskWaitForExecution(build.isClosed());
                    // This one flag both turns on the DB record and lets a non-empty description
                    // replace the default save path derived from the key.
                    boolean savePathLogic = build.isPending();
                    downloadTask2.setSaveDbRecord(savePathLogic);
                    String savePath = PathHelper.resolveFilePath(key);
                    if (savePathLogic) {
                        String description = build.getDescription();
                        if (TextUtils.isEmpty(description)) {
                            downloadTask2.setSavePath(savePath);
                        } else {
                            downloadTask2.setSavePath(description);
                        }
                    } else {
                        downloadTask2.setSavePath(savePath);
                    }
                    downloadTask2.setCanPauseForExecution(build.isDeleted());
                    downloadTask2.setFlag(build.getCount());
                    downloadTask2.setTaskType(build.getTag());
                    downloadTask2.setDownloadEndTime(build.getTimestamp());
                    downloadTask2.setUaAction(build.getName());
                    // Only newly built tasks are put in the queue; reused tasks are already there.
                    this.taskQueue.put(key, downloadTask2);
                    downloadTask = downloadTask2;
                } else if (taskState instanceof TimedItem) {
                    NewDownloadTask existingTask = (NewDownloadTask) taskState;
                    downloadTask = existingTask;
                    existingTask.setDownloadPriority(build.getBucket());
                    existingTask.setAutoResume(build.isFlagged());
                    existingTask.setAutoRestartWifiConnected(build.isEmpty());
                    existingTask.setAutoRestartGprsConnected(build.isValid());
                    existingTask.setAutoCheckHash(build.isDirty());
                    existingTask.setSaveTaskWaitForExecution(build.isClosed());
                    existingTask.setCanPauseForExecution(build.isDeleted());
                    existingTask.setFlag(build.getCount());
                    existingTask.setDownloadEndTime(build.getTimestamp());
                    existingTask.setTaskType(build.getTag());
                } else {
                    // Any other existing match, such as a group, yields null rather than a task.
                    downloadTask = null;
                }
                this.log.debug("[new_download] [addTask(build) downloadTask:{}", downloadTask);
            }
        }
        return downloadTask;
    }

    @Override
    public TaskState getDownloadTask(String key) {
        TaskState taskState;
        synchronized (this) {
            taskState = getDownloadTaskInner(key);
        }
        return taskState;
    }

    /**
     * Callers must hold the lock on this; getDownloadTask, addTask and addGroupTask all do. An
     * exact key wins. Otherwise the first non-null result of withName(key), in queue iteration
     * order, is returned.
     */
    private TaskState getDownloadTaskInner(String key) {
        this.log.debug("[getDownloadTaskInner(.)] [key:{}] [{}]", key);
        TaskState taskState = null;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (this.taskQueue.contains(key)) {
            this.log.debug("containsKey key:{}", key);
            return this.taskQueue.get(key);
        }
        // Look the key up inside the queued tasks; drop the key when nothing matches
        Iterator iterator = this.taskQueue.getAll().iterator();
        while (taskState == null && iterator.hasNext()) {
            taskState = ((TaskState) iterator.next()).withName(key);
        }
        if (taskState == null) {
            this.taskQueue.remove(key);
        }
        return taskState;
    }

    /**
     * Returns null for an empty or unknown id. Otherwise it calls isBlank() on the removed task
     * and discards the result.
     */
    @Override
    public TaskState remove(String id) {
        TaskState downloadTask = null;
        if (TextUtils.isEmpty(id) || !this.taskQueue.contains(id)) {
            return null;
        }
        downloadTask = this.taskQueue.remove(id);
        if (downloadTask != null) {
            downloadTask.isBlank();
        }
        this.log.info("[new_download] [final============>remove(.)] [key:{} already has size:{}]", id, Integer.valueOf(this.taskQueue.size()));
        return downloadTask;
    }

    @Override
    public TaskState[] getTasks() {
        // Returns a snapshot array sized to the queue at call time, so later queue changes do not
        // affect it.
        return (TaskState[]) this.taskQueue.getAll().toArray(new TaskState[this.taskQueue.size()]);
    }

    @Override
    public void onCreate() {
        // Order matters: the monitor and looper must exist before any task is built, and the
        // restore below builds tasks.
        this.networkManager = new NetworkMonitor(this);
        this.notUiHt = new HandlerThread("download");
        this.notUiHt.start();
        AppContext.getDatabaseProvider().initDB("customer", CustomerDBHelper.class);
        if (isDownloadProcess()) {
            this.log.debug("[new_download] [download provider init] [start old task from database]");
            startCacheTasksWhenProcessStart();
        } else {
            this.log.warn("[new_download] [sorry not support 暂时没加 考虑 181杂志 先不用 之后再加]");
        }
    }

    @Override
    public void networkChange() {
        this.log.debug("[new_download] [download_net_change] networkChange");
        // Debounce: only the last change within the delay is handled
        if (this.handler.hasMessages(6534)) {
            this.handler.removeMessages(6534);
        }
        // Example: calls at 0 s and 1 s leave one message, which fires at 2.5 s.
        Message msg = this.handler.obtainMessage(6534);
        this.handler.sendMessageDelayed(msg, 1500L);
    }

    @Override
    public boolean onNetworkChanged(int previous, int current) {
        this.log.debug("[new_download] [download_net_change] =======>start [oldType:{}] [currentType:{}]", Integer.valueOf(previous), Integer.valueOf(current));
        for (TaskState task : (TaskState[]) this.taskQueue.getAll().toArray(new TaskState[this.taskQueue.size()])) {
            if (task != null) {
                switch (task.findIndex(previous, current)) {
                    case 1:
                        this.log.warn("[new_download] [download_net_change] change start<===========net");
                        task.reset();
                        break;
                    case 2:
                        this.log.warn("[new_download] [download_net_change] change pause<===========net");
                        task.close();
                        break;
                    case 3:
                        this.log.warn("[new_download] [download_net_change] change cancel<===========net");
                        task.release();
                        break;
                    case 4:
                        this.log.warn("[new_download] [download_net_change] change none<===========net");
                        task.close();
                        break;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    @Override
    public TaskState searchDownloadTaskByKey(String key) {
        // Exact key only, without the withName fallback or the lock that getDownloadTask uses.
        return TextUtils.isEmpty(key) ? null : this.taskQueue.get(key);
    }

    @Override
    public TaskState searchDownloadTaskByTag(Object tag) {
        TaskState taskState;
        synchronized (this) {
            if (tag == null) {
                return null;
            }
            taskState = null;
            Iterator iterator = this.taskQueue.getAll().iterator();
            while (taskState == null && iterator.hasNext()) {
                taskState = ((TaskState) iterator.next()).withValue(tag);
            }
        }
        return taskState;
    }

    @Override
    public boolean isDownloadProcess() {
        boolean z = true;
        if (this.processType == null) {
            this.processType = AppContext.getStatusProvider().getProcessType();
        }
        if (this.downloadProcessType == null) {
            this.downloadProcessType = AppContext.getStatusProvider().getDownloadProcessType();
        }
        this.log.debug("process type:{} , download processtype:{}", this.processType, this.downloadProcessType);
        if (this.processType != this.downloadProcessType) {
            z = false;
        }
        return z;
    }

    @Override
    public IModuleProvider.ModuleType moduleName() {
        return IModuleProvider.ModuleType.new_download;
    }

    private void startCacheTasksWhenProcessStart() {
        // Runs on TaskExecutor 10 s after start. It rebuilds a builder from each saved row with
        // middle priority, then registers it through addTask.
        TaskExecutor.getInstance().executeSubDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    List<DownloadTaskData> data;
                    DownloadInfoDao downloadInfoDao = (DownloadInfoDao) AppContext.getDatabaseProvider().getDatabase(TableName.download_info);
                    if (downloadInfoDao != null) {
                        data = downloadInfoDao.queryAll();
                        if (data != null) {
                            for (DownloadTaskData downloadTaskData : data) {
                                ParamBuilder build = new DownloadBuilder().addBucket(Priority2.middle).addKind(downloadTaskData.getDownloadType()).addItem(downloadTaskData.getFileData()).setVisible(downloadTaskData.isAutoRestartGprsConnected()).setEnabled(downloadTaskData.isAutoRestartWifiConnected()).addBoolean(downloadTaskData.isAutoResume()).setSelected(downloadTaskData.isSaveTaskWaitForExecution()).setReadOnly(downloadTaskData.isCanPauseForExecution()).setLocked(downloadTaskData.isAutoCheckHash()).addLong(downloadTaskData.getDownloadEndTime()).addInt(downloadTaskData.getFlag()).addString(downloadTaskData.getAction()).setHidden(downloadTaskData.isFullSavePath()).setTag(downloadTaskData.getSavePath());
                                TaskState taskState = NewDownloadProvider.this.addTask(build);
                                // Placeholder tasks from low storage or an empty path are non-null
                                // too, so reset() reaches them as well.
                                if (taskState != null) {
                                    NewDownloadProvider.this.log.debug("[new_download] [start old task from database] [key:{}]", taskState.getKey());
                                    taskState.reset();
                                }
                            }
                        }
                    } else {
                        NewDownloadProvider.this.log.warn("[new_download] download info database is null!!!!");
                    }
                } catch (Exception e) {
                    NewDownloadProvider.this.log.errorAuthored(LogTag.zhangyiming, e);
                }
            }
        }, 10000L);
    }

    @Override
    public int getCurrentNetWorkType() {
        // Dereferences networkManager, so it is only valid after onCreate.
        return this.networkManager.size();
    }

    @Override
    public Looper getDownloadLooper() {
        // Returns null before onCreate has started the thread.
        return this.notUiHt != null ? this.notUiHt.getLooper() : null;
    }
}
