/*
 * Runs one file download over the xUtils HTTP client and ties it to the task framework's lifecycle
 * callbacks, a database record and event reporting. The caller fills in the setters, then calls
 * reset, which checks the file, cancellation, running state, expiry and the network-type bitmask
 * before posting prepareStartTask to the looper handler. prepareStartTask resolves the URL and
 * picks the target path; startTask then reuses a live handler from DownloadScheduler or starts a
 * new download. close and release both mark the state CANCELLED and post the HTTP cancel; only
 * release sets forceCanceled, which is what isPaused and isCanceled use to tell the two apart.
 */
package app.protocol;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task is built with the looper whose handler runs all start and cancel work. It is configured
 * through setters and is not restarted after release, because forceCanceled stays true.
 */
public class NewDownloadTask extends BaseTask implements TimedItem {

    /**
     * Bitmask of allowed network types, tested with a bitwise AND against the current network type
     * in reset and findIndex.
     */
    private int flag;
    private boolean autoResume;
    private boolean autoRestartWifiConnected;
    private boolean autoRestartGprsConnected;
    private boolean autoCheckHash;
    private boolean saveTaskWaitForExecution;
    private EventAttributes.Priority2 downloadPriority;
    private EventAttributes.ResourceType downloadType;
    private FileInfo downloadFile;
    private String savePath;
    private boolean autoRename = true;
    private String taskType;

    /**
     * Posts prepareStartTask and the HTTP cancel to the looper given to the constructor, so both
     * run on that looper's thread in posting order.
     */
    private final Handler notUiHandler;
    private HttpHandler downloadHttpHandler;
    /**
     * Starts null, so until a download starts or a pause or cancel runs, isDownloading, isPaused,
     * isCanceled and isSuccess all return false.
     */
    private HttpHandler.State state;

    /**
     * Set once by release and never cleared. It turns a CANCELLED state into "canceled" instead of
     * "paused" and makes reset fail with userCancel.
     */
    private AtomicBoolean forceCanceled = new AtomicBoolean(false);
    /**
     * Created lazily in startTask and kept across restarts. pauseInner and cancelInner set its
     * paused flag before the HTTP cancel fires.
     */
    private RequestCallback downloadRequestCallback;
    private long totalLength;

    private int host;
    private String fileHash;

    private boolean canPauseForExecution;
    /**
     * Expiry time in epoch milliseconds. The default of 0 means the task never expires in
     * isActive.
     */
    private long downloadEndTime;
    private String uaAction;
    /**
     * Set only when startNewDownload creates a handler, and read by isReady and by the expiry
     * branch of reset.
     */
    private boolean started = false;

    private boolean saveDbRecord;

    private Logger logger3 = LoggerFactory.getLoggerByClass(getClass());

    public NewDownloadTask(Looper looper) {
        notUiHandler = new Handler(looper);
    }



    /**
     * delete temp and the file saved.
     *
     * @return true if all file delete success.
     */
    private boolean deleteTempFile() {
        // Both deletions use getSavePath, not the file info path, which only has to be non-empty.
        // If the temp-file deletion reports false, the saved file is left alone and false is
        // returned. True therefore means both deletions succeeded.
        logger3.info("[new_download] [NewDownloadTask] [onCancel] [delete temp file] start");
        boolean deleted = false;
        if (downloadFile != null) {
            String path = downloadFile.getPath();
            logger3.debug("[new_download] [NewDownloadTask] [onCancel] [delete temp file] [path:{}]", path);
            if (!TextUtils.isEmpty(path)) {
                String fullPath = getSavePath();
                logger3.debug("[new_download] [NewDownloadTask] [onCancel] [delete temp file] [fullPath:{}]", fullPath);
                deleted = FileUtils.deleteFile(fullPath + ".vlifetemp");
                if (deleted) {
                    deleted = FileUtils.deleteFile(fullPath);
                }
            }
        }
        logger3.info("[new_download] [NewDownloadTask] [onCancel] [delete temp file] [result:{}]", deleted);
        return deleted;
    }



    /**
     * 持久化下载信息
     */
    private void saveDownloadInfo() {
        // Writes the current configuration under getKey through updateOrInsert, so repeated saves
        // from onStart and onPause keep one row per key. downloadFile must be set, since its
        // fields are read directly.
        DownloadTaskData downloadInfo = new DownloadTaskData();
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setSaveTaskWaitForExecution(saveTaskWaitForExecution);
        downloadInfo.setAutoRestartWifiConnected(autoRestartWifiConnected);
        downloadInfo.setAutoRestartGprsConnected(autoRestartGprsConnected);
        downloadInfo.setCanPauseForExecution(canPauseForExecution);
        downloadInfo.setDownloadType(getType());
        downloadInfo.getFileData().setUrl(getDownloadFile().getUrl());
        downloadInfo.getFileData().setPath(getDownloadFile().getPath());
        downloadInfo.getFileData().setLength(getDownloadFile().getLength());
        downloadInfo.getFileData().setHash(getDownloadFile().getHash());
        // isAutoCheckHash also clears autoCheckHash when no hash was supplied, so saving can
        // change the flag.
        downloadInfo.setAutoCheckHash(isAutoCheckHash());
        downloadInfo.setFlag(flag);
        downloadInfo.setKey(getKey());
        // A task without a manager is stored with an empty parent key rather than null.
        downloadInfo.setParentKey(getManager() != null ? getManager().getKey() : "");
        downloadInfo.setSavePath(getSavePath());
        downloadInfo.setDownloadEndTime(downloadEndTime);
        downloadInfo.setAction(uaAction);
        // The saveDbRecord flag is stored in the full-save-path field of the record.
        downloadInfo.setFullSavePath(saveDbRecord);
        DownloadInfoDao downloadInfoDao = (DownloadInfoDao) AppContext.getDatabaseProvider().getDatabase(DatabaseType.TableName.download_info);
        downloadInfoDao.updateOrInsert(downloadInfo);
    }

    /**
     * 删除持久化的下载信息
     */
    private void deleteDownloadInfoDatabase() {
        // Removes the row written by saveDownloadInfo, matched by the same key. onCancel and
        // onFinish call it so a finished or canceled task leaves no record.
        DownloadInfoDao downloadInfoDao = (DownloadInfoDao) AppContext.getDatabaseProvider().getDatabase(DatabaseType.TableName.download_info);
        downloadInfoDao.deleteByKey(getKey());
    }

    /**
     * 计算获得url，然后启动下载；文件已存在且可断点续传时直接写入保存路径，否则写入临时文件
     */
    private void prepareStartTask() {
        // Parent directories are created and existence is checked before the URL is resolved. The
        // existence result picks the target path below.
        FileUtils.mkParentDirs(getSavePath());
        boolean exist = FileUtils.isFileExist(getSavePath());
        String url = getDownloadFile().getUrl();
        // When the file info has no URL, its path is used as the source, and resolveUrl turns
        // either into the request URL.
        if (TextUtils.isEmpty(url)) {
            url = getDownloadFile().getPath();
        }
        logger3.debug("[new_download] [NewDownloadTask] [prepareStartTask] [url:{}]", url);
        if (!TextUtils.isEmpty(url)) {
            String resourceUrl;
            try {
                resourceUrl = DownloadRequests.resolveUrl(url);
            } catch (DownloadException e) {
                // A resolution failure is reported through dispatchException and no download
                // starts. An empty resolved URL also starts nothing, but nothing is dispatched.
                dispatchException(this, e);
                return;
            }
            if (!TextUtils.isEmpty(resourceUrl)) {
                logger3.debug("[new_download] [NewDownloadTask] [prepareStartTask]");
                // Example: with savePath "/d/a.apk", an existing file and autoResume on, the
                // target is "/d/a.apk" itself. In every other case the target is
                // "/d/a.apk.vlifetemp", the same temp name deleteTempFile removes.
                startTask(resourceUrl, getSavePath() + ((exist && isAutoResume()) ? "" : ".vlifetemp"));
            }
        }
    }

    /**
     * 真正的 暂停下载
     */
    private void pauseInner() {
        // Pause and cancel differ only in the callback's paused flag. Both set state CANCELLED, so
        // isPaused then depends on forceCanceled being false.
        logger3.debug("[new_download] [NewDownloadTask] [pauseInner]");
        if (downloadRequestCallback != null) {
            logger3.debug("[new_download] [NewDownloadTask] [pauseInner] [setInvokePaused true]");
            downloadRequestCallback.setInvokePaused(true);
        }
        // State is set synchronously before the cancel is posted, so isPaused and isDownloading
        // change at once, before the HTTP handler is cancelled on the looper.
        setState(HttpHandler.State.CANCELLED);
        pauseOrCancel();
    }

    /**
     * 真正的 取消下载
     */
    private void cancelInner() {
        // Runs only on the first release call. forceCanceled is already true here, so isCanceled
        // reports true from this point on.
        logger3.debug("[new_download] [NewDownloadTask] [cancelInner]");
        if (downloadRequestCallback != null) {
            logger3.debug("[new_download] [NewDownloadTask] [pauseInner] [setInvokePaused false]");
            downloadRequestCallback.setInvokePaused(false);
        }
        setState(HttpHandler.State.CANCELLED);
        pauseOrCancel();
    }

    private void pauseOrCancel() {
        // downloadHttpHandler is read when the runnable runs, not when it is posted. A cancel
        // posted after a start on the same looper therefore sees the handler that start created.
        notUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadHttpHandler != null) {
                    logger3.debug("[new_download] [NewDownloadTask] [pauseOrCancel]");
                    downloadHttpHandler.cancel();
                } else {
                    logger3.warn("[pause()] [handler is null]");
                }
            }
        });
    }

    /**
     * 开启新的下载
     *
     * @param httpUtils          httpUtils
     * @param downloadParams     下载参数
     * @param url                下载链接
     * @param savePath           保存路径
     * @param requestCallback    RequestCallback
     * @param key                下载任务的标识
     */
    private void startNewDownload(HttpUtils httpUtils, RequestParams downloadParams, String url, String savePath,
                                  RequestCallback requestCallback, String key) {
        logger3.debug("[new_download] [NewDownloadTask] [startNewDownload]");
        // The callback is configured and the handler is registered with DownloadScheduler under
        // the URL and path signature. A later startTask with the same URL and path can then find
        // and reuse this handler.
        requestCallback.setRate(50);
        //开启下载
        downloadHttpHandler = httpUtils.download(url,
                savePath, downloadParams,
                isAutoResume(),
                isAutoRename(),
                requestCallback);

        requestCallback.setKey(key);
        DownloadScheduler.getInstance().addHandler(key, downloadHttpHandler, httpUtils);
        requestCallback.setHttpHandler(downloadHttpHandler);
        // The task state is copied from the new handler, so isDownloading reflects xUtils' own
        // state right after start.
        setState(downloadHttpHandler.getState());
        started = true;
    }

    private void notifyUaEvent(EventType downloadSuccess) {
        // The event is sent only when a UA action was set. The task tag is reported as "id"
        // alongside the action.
        logger3.debug("[new_download] [NewDownloadTask] [newUa] [event:{}] [action:{}] [id:{}]", downloadSuccess, uaAction, getTag());
        if (!TextUtils.isEmpty(uaAction)) {
            EventParams2 params = EventReporter.getTracker();
            params.put("id", getTag());
            params.put("ua_action", uaAction);
            EventReporter.trackEvent(downloadSuccess, params);
        }
    }

    private void startTask(String url, final String savePath) {
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams downloadParams =
                DownloadRequests.createParams(getDownloadPriority());
        // The key depends on both the URL and the target path, so the temp-file and direct-resume
        // targets for one URL are separate scheduler entries.
        final String key = DownloadRequests.computeSign(url, savePath);
        final HttpHandler queryHttpHandler = DownloadScheduler.getInstance().getHandler(key);
        if (downloadRequestCallback == null) {
            downloadRequestCallback = new RequestCallback(notUiHandler, this);
        }
        if (queryHttpHandler != null) {
            logger3.debug("[new_download] [NewDownloadTask] [startTask] queryHttpHandler is not null");
            //状态未超过 LOADING 时复用已有的 handler，否则重新开启
            HttpHandler.State queryState = queryHttpHandler.getState();
            // Reuse applies only to handler states declared no later than LOADING in the xUtils
            // enum. A finished, failed or cancelled handler under the same key leads to a fresh
            // download. When reused, only the field is assigned, while state, started and the
            // callback's handler remain as they were.
            if (queryState.ordinal() <= HttpHandler.State.LOADING.ordinal()) {
                downloadHttpHandler = queryHttpHandler;
            } else {
                startNewDownload(httpUtils, downloadParams, url, savePath,
                        downloadRequestCallback, key);
            }
        } else {
            startNewDownload(httpUtils, downloadParams, url, savePath,
                    downloadRequestCallback, key);
        }
    }

    /**
     * True only while state equals LOADING, as set through setState.
     */
    public boolean isDownloading() {
        logger3.debug("[new_download] [isDownloading] state:{}", getState());
        return getState() == HttpHandler.State.LOADING;
    }

    /**
     * 任务暂停标志。
     * 状态为等待，或状态为已取消但并非强制取消时，视为暂停
     */
    public boolean isPaused() {
        logger3.debug("[new_download] [isPaused] state:{} forceCanceled:{}", getState(), forceCanceled);
        // Example: after close, state is CANCELLED and forceCanceled is false, so the task counts
        // as paused. After release, forceCanceled is true, so the same state counts as canceled
        // instead.
        return (getState() == HttpHandler.State.CANCELLED && !forceCanceled.get())
                || getState() == HttpHandler.State.WAITING;
    }

    public boolean isCanceled() {
        logger3.debug("[new_download] [isCanceled] state:{} forceCanceled:{}", getState(), forceCanceled);
        return getState() == HttpHandler.State.CANCELLED && forceCanceled.get();
    }

    /**
     * 该任务是否过期了，即是否是该删除了
     */
    @Override
    public boolean isActive() {
        // Returns true once an end time has been set and the current time is past it. reset treats
        // a true result as expired and stops or cancels the task.
        long currentTime = System.currentTimeMillis();
        logger3.debug("[new_download] [isOverdue] [downloadEndTime:{}] [current Time:{}] [type:{}]",
                downloadEndTime, currentTime, downloadType);
        return downloadEndTime != 0 && currentTime > downloadEndTime;
    }

    @Override
    protected void onDiskAvailable(TimedItem task, long checkHash) {
    }

    @Override
    public TaskState withValue(Object value) {
        // Matches when the value equals the tag, unless the task was released. A null value never
        // matches.
        if (value == null || !value.equals(getTag()) || isCanceled()) {
            return null;
        }
        return this;
    }

    @Override
    protected boolean onRun(TimedItem task, long completed, long total) {
        logger3.debug("[new_download] [NewDownloadTask] [onRun] [key:{}] [{}/{}]", getKey(), completed, total);
        logger3.info("new_download_task onRun logcat taskType {}",task.getId());
        return false;
    }

    @Override
    protected boolean onException(TimedItem task, DownloadException error) {
        logger3.debug("[new_download] [NewDownloadTask] [onException]");
        logger3.info("new_download_task onException logcat taskType {}",task.getId());
        return false;
    }

    @Override
    protected void onSizeChanged(TimedItem task, long prevLength, long sizeLength) {
    }

    @Override
    protected boolean onStart(TimedItem task) {
        logger3.debug("[new_download] [NewDownloadTask] [onStart]");
        logger3.info("new_download_task onStart logcat taskType {}",task.getId());
        // The record is saved only when saveTaskWaitForExecution is on, and the task is registered
        // with the task service on every start.
        if (isSaveTaskWaitForExecution()) {
            saveDownloadInfo();
        }
        AppContext.getTaskServiceProvider().addTask(this);
        notifyUaEvent(EventType.download_task_start);
        return false;
    }

    @Override
    protected boolean onCancel(TimedItem task) {
        logger3.info("new_download_task onCancel logcat taskType {}",task.getId());
        logger3.debug("[new_download] [NewDownloadTask] [onCancel] [deleteDownloadInfoDatabase]");
        // The database row and the task service entry are removed before the files are deleted. A
        // cancel therefore clears all traces of the task even when file deletion reports failure.
        deleteDownloadInfoDatabase();
        AppContext.getTaskServiceProvider().removeTask(this);
        deleteTempFile();
        return false;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    protected boolean onFinish(TimedItem task) {
        logger3.info("new_download_task onFinish logcat taskType {}", task.getId());
        logger3.debug("[new_download] [NewDownloadTask] [onFinish] [deleteDownloadInfoDatabase]");
        // Unlike onCancel, no files are deleted here, so the downloaded file stays at its save
        // path.
        deleteDownloadInfoDatabase();
        AppContext.getTaskServiceProvider().removeTask(this);
        notifyUaEvent(EventType.download_task_finish);
        return false;
    }

    @Override
    public boolean isBlank() {
        // Always returns false; its only effect is dropping every listener.
        logger3.info("[new_download] [NewDownloadTask] clearListener");
        clearListeners();
        return false;
    }

    @Override
    protected boolean onFail(TimedItem task) {
        logger3.info("new_download_task onFail logcat taskType {}", task.getId());
        logger3.debug("[new_download] [NewDownloadTask] [onFail]");
        notifyUaEvent(EventType.download_task_fail);
        return false;
    }

    @Override
    protected void onPause(TimedItem task) {
        logger3.debug("[new_download] [NewDownloadTask] [onPause]");
        logger3.info("new_download_task onPause logcat taskType {}", task.getId());
        // Persisting on pause lets a paused task's configuration survive in the database, under
        // the same flag that onStart checks.
        if (isSaveTaskWaitForExecution()) {
            saveDownloadInfo();
        }
    }

    public boolean isSuccess() {
        logger3.debug("[new_download] [isSuccess] state:{}", getState());
        return getState() == HttpHandler.State.SUCCESS;
    }

    public int getFlag2() {
        return flag;
    }

    @Override
    protected boolean onResume(TimedItem task) {
        logger3.debug("[new_download] [NewDownloadTask] [onResume]");
        logger3.info("new_download_task onResume logcat taskType {}", task.getId());
        return false;
    }

    @Override
    public TaskState withName(String name) {
        // TextUtils.equals treats two nulls as equal, so a task with a null key matches a null
        // name. Released tasks never match.
        return TextUtils.equals(name, getKey()) && !isCanceled() ? this : null;
    }

    @Override
    public String getId() {
        // Falls back to "unknown" when no task type was set. The lifecycle callbacks log this
        // value.
        return taskType == null ? "unknown" : taskType;
    }

    @Override
    public boolean isReady() {
        // Reused scheduler handlers do not set started, so this can stay false even while a
        // download runs.
        return started;
    }

    @Override
    public int findIndex(int completed, int total) {
        //网络变化会走的地方
        if (getManager() == null) {
            logger3.debug("[new_download] [NewDownloadTask] parent is null");
            dispatchNetworkChanged(completed, total);
        }
        // The value 1 is the one the log labels Wi-Fi. It restarts only a paused task that allows
        // Wi-Fi restarts and has bit 1 in its flag. Example: flag 3 gives 3 & 1 = 1, so 1 is
        // returned.
        if (total == 1) {
            logger3.info("[new_download] [NewDownloadTask] [networkChanged] [current net is wifi] [key:{}] [state:{}] [isAutoRestartOnWifiConnected:{}] [isPaused:{}]",
                    getKey(), getState(), isAutoRestartWifiConnected(), isPaused());
            if (isPaused() && isAutoRestartWifiConnected() && (getFlag2() & total) > 0) {
                logger3.debug("[new_download] [NewDownloadTask] [networkChanged] [current net is wifi] [re_start] [key:{}]", getKey());
                logger3.info("new_download_task current net is wifi re_start");
                return 1;
            }
        } else if (total == 16) {
            logger3.info("[new_download] [NewDownloadTask] [networkChanged] [current net is none] [key:{}]", getKey());
            if (getState() != HttpHandler.State.FAILURE) {
                logger3.debug("[new_download] [NewDownloadTask] [networkChanged] [current net is none] [pause] [key:{}]", getKey());
                dispatchPause(this);
            }
        } else {
            logger3.info("[new_download] [NewDownloadTask] [networkChanged] [current net is gprs] [key:{}] [isAutoRestartOnGprsConnected:{}] [flag:{}]",
                    getKey(), isAutoRestartGprsConnected(), getFlag2());
            // Any other value is handled as the branch the log labels gprs. Example: with flag 1
            // and total 2, 1 & 2 = 0, so a running, non-finished task returns 2, which the log
            // labels pause. A paused task returns 1 only if GPRS restart is enabled and the flag
            // has the matching bit.
            if (isPaused()) {
                if (isAutoRestartGprsConnected() && (getFlag2() & total) > 0) {
                    logger3.debug("[new_download] [NewDownloadTask] [networkChanged] [current net is gprs] [re_start] [key:{}]", getKey());
                    logger3.info("new_download_task current net is gprs re_start");
                    return 1;
                }
            } else if (isSuccess() || isCanceled() || (getFlag2() & total) != 0) {
                // do nothing
            } else {
                logger3.debug("[new_download] [NewDownloadTask] [networkChanged] [current net is gprs] [but flag not container] [pause] [key:{}]", getKey());
                return 2;
            }
        }
        // Every path that does not return 1 or 2 falls through to 4.
        return 4;
    }

    @Override
    public boolean attachListener(DownloadListener listener) {
        logger3.info("[new_download] [addListener] [key:{}] [listener:{}]", getKey(), listener);
        return addListener(listener);
    }

    @Override
    public void reset() {
        logger3.info("[new_download] [NewDownloadTask] [start]");
        // The guards run in a fixed order. A missing file and a prior release both fail at once
        // with their own errors, before the running and expiry checks.
        if (downloadFile == null) {
            logger3.errorAuthored(LogTag.zhangyiming, "[new_download] [NewDownloadTask] [start] [downloadFile is null 你下个毛]");
            dispatchFail(this, new DownloadException(DownloadError.fileError));
            return;
        }
        if (forceCanceled.get()) {
            logger3.errorAuthored(LogTag.zhangyiming, "[new_download] [NewDownloadTask] [start] [forceCanceled]");
            dispatchFail(this, new DownloadException(DownloadError.userCancel));
            return;
        }
        if (isDownloading()) {
            logger3.warn("[new_download] [NewDownloadTask] [start] The task is Downloading [key:{}]", getKey());
            return;
        }
        if (isActive()) {
            logger3.warn("[new_download] [NewDownloadTask] [start] [overdue] [key:{}]", getKey());
            // An expired task that once started is released, which posts the HTTP cancel. One that
            // never started only dispatches a cancel, since it has no handler to stop.
            if (started) {
                release();
            } else {
                dispatchCancel(this);
            }
            return;
        }
        int currentNetworkType = AppContext.getNewDownloadProvider().getCurrentNetWorkType();
        //如果不满足网络条件
        if ((getFlag2() & currentNetworkType) == 0) {
            logger3.debug("[new_download] [NewDownloadTask] [start] [currentNetworkType & getFlag() == 0] [key:{}] [isSaveTaskWaitForExecution:{}]", getKey(), isSaveTaskWaitForExecution());
            if (isCanPauseForExecution()) {
                logger3.info("new_download_task currentNetworkType & getFlag() == 0 pause");
                logger3.debug("[new_download] [NewDownloadTask] [start] [currentNetworkType & getFlag() == 0] [pause] [key:{}]", getKey());
                close();
                dispatchPause(this);
            } else {
                logger3.debug("[new_download] [NewDownloadTask] [start] [currentNetworkType & getFlag() == 0] [cancel] [key:{}]", getKey());
                release();
                dispatchCancel(this);
            }
            logger3.debug("[new_download] [NewDownloadTask] [start] [return] [key:{}]", getKey());
        } else if (currentNetworkType == 16) {
            logger3.debug("[new_download] [NewDownloadTask] [start] [current net type is null] [key:{}] [isSaveTaskWaitForExecution:{}]", getKey(), isSaveTaskWaitForExecution());
            if (isCanPauseForExecution()) {
                logger3.debug("[new_download] [NewDownloadTask] [start] [current net type is null] [pause] [key:{}]", getKey());
                close();
                dispatchPause(this);
            } else {
                logger3.debug("[new_download] [NewDownloadTask] [start] [current net type is null] [cancel] [key:{}]", getKey());
                release();
                dispatchCancel(this);
            }
            logger3.debug("[new_download] [NewDownloadTask] [start] [current net type is null] [return] [key:{}]", getKey());
        } else {
            // Only a task whose flag bit matches the current type, with a type other than 16, gets
            // here. The start itself runs later on the handler's looper, so this method returns
            // before any file or network work.
            notUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    prepareStartTask();
                }
            });

        }
    }

    @Override
    public void close() {
        logger3.info("[new_download] [NewDownloadTask] [pause]");
        // A released task is not paused again, so its state keeps its canceled meaning.
        if (forceCanceled.get()) {
            logger3.warn("[new_download] [NewDownloadTask] [==================>the task key:{} has canceled]", getKey());
        } else {
            pauseInner();
        }
    }

    @Override
    public void release() {
        logger3.info("[new_download] [NewDownloadTask] [cancel]");
        // compareAndSet lets only the first caller cancel, even when release is called from
        // several threads. Later calls only log.
        if (forceCanceled.compareAndSet(false, true)) {
            cancelInner();
        } else {
            logger3.errorAuthored(LogTag.zhangyiming, "The DownloadTask is already canceled! New one to do it~");
        }
    }

    @Override
    public String toString() {
        // Lists most configuration and runtime fields; taskType, uaAction, started and
        // saveDbRecord are not included.
        return "NewDownloadTask{" +
                ", flag=" + flag +
                ", autoResume=" + autoResume +
                ", autoRestartWifiConnected=" + autoRestartWifiConnected +
                ", autoRestartGprsConnected=" + autoRestartGprsConnected +
                ", autoCheckHash=" + autoCheckHash +
                ", saveTaskWaitForExecution=" + saveTaskWaitForExecution +
                ", downloadPriority=" + downloadPriority +
                ", downloadType=" + downloadType +
                ", downloadFile=" + downloadFile +
                ", savePath='" + savePath + '\'' +
                ", autoRename=" + autoRename +
                ", notUiHandler=" + notUiHandler +
                ", downloadHttpHandler=" + downloadHttpHandler +
                ", state=" + state +
                ", forceCanceled=" + forceCanceled +
                ", downloadRequestCallback=" + downloadRequestCallback +
                ", totalLength=" + totalLength +
                ", host=" + host +
                ", fileHash='" + fileHash + '\'' +
                ", canPauseForExecution=" + canPauseForExecution +
                ", downloadEndTime=" + downloadEndTime +
                '}';
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setDownloadEndTime(long downloadEndTime) {
        this.downloadEndTime = downloadEndTime;
    }

    public void setState(HttpHandler.State state) {
        // Every state change is logged with the task key and type. This is the only writer of
        // state.
        logger3.debug("[new_download] [============>] [setState] [key:{}] [type:{}] [state:{}]", getKey(), getType(), state);
        this.state = state;
    }

    public void setDownloadFile(FileInfo downloadFile) {
        this.downloadFile = downloadFile;
    }

    public void setDownloadPriority(EventAttributes.Priority2 downloadPriority) {
        this.downloadPriority = downloadPriority;
    }

    public void setDownloadType(EventAttributes.ResourceType downloadType) {
        this.downloadType = downloadType;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setAutoRestartWifiConnected(boolean autoRestartWifiConnected) {
        this.autoRestartWifiConnected = autoRestartWifiConnected;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setAutoRestartGprsConnected(boolean autoRestartGprsConnected) {
        this.autoRestartGprsConnected = autoRestartGprsConnected;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setAutoCheckHash(boolean autoCheckHash) {
        this.autoCheckHash = autoCheckHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setSaveTaskWaitForExecution(boolean saveTaskWaitForExecution) {
        this.saveTaskWaitForExecution = saveTaskWaitForExecution;
    }

    public void setUaAction(String action) {
        this.uaAction = action;
    }


    public void setCanPauseForExecution(boolean canPauseForExecution) {
        this.canPauseForExecution = canPauseForExecution;
    }


    public void setSaveDbRecord(boolean saveDbRecord) {
        this.saveDbRecord = saveDbRecord;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public FileInfo getDownloadFile() {
        return downloadFile;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public String getFileHash() {
        return fileHash;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public boolean isAutoRestartWifiConnected() {
        return autoRestartWifiConnected;
    }

    public boolean isAutoRestartGprsConnected() {
        return autoRestartGprsConnected;
    }

    public boolean isAutoCheckHash() {
        // The getter changes state: with an empty fileHash it clears autoCheckHash for good.
        // Example: setAutoCheckHash(true), then this call, then setFileHash("x") still leaves the
        // flag false.
        if (autoCheckHash && TextUtils.isEmpty(fileHash)) {
            autoCheckHash = false;
        }
        return autoCheckHash;
    }

    public boolean isSaveTaskWaitForExecution() {
        return saveTaskWaitForExecution;
    }

    public boolean isCanPauseForExecution() {
        return canPauseForExecution;
    }

    public EventAttributes.Priority2 getDownloadPriority() {
        return downloadPriority;
    }

    @Override
    public EventAttributes.ResourceType getType() {
        return downloadType;
    }

    public long getTotalLength() {
        return totalLength;
    }

}
