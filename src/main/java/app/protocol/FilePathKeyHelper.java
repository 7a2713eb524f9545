/*
 * Serves as the process-wide entry point that holds the content directory and passes calls on to a
 * ContentWorker. The constructor starts a background HandlerThread for the worker and loads the
 * saved path and update flag from the download config. Path changes are checked, normalized, saved
 * and then sent to notifyMagazineTask, which dispatches message 8003 once a user id exists. Until
 * a content path is set, the JSON getters throw and file paths fall back to PathHelper.
 */
package app.protocol;

import android.os.HandlerThread;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class FilePathKeyHelper {
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a half-built instance.
     */
    private static volatile FilePathKeyHelper instance;
    private ContentWorker worker;
    private SelrorixSdkPrefs config;
    private String persistPath;
    private int networkFlag;
    private String sdkContentPath;

    private FilePathKeyHelper() {
        TraceLog.info("sdk_manager", "[sdk_manager] newInstance");
        // Each instance gets its own "content" thread, and the worker's Handler runs on that
        // thread's looper, so worker tasks stay off the caller's thread.
        HandlerThread handlerThread = new HandlerThread("content");
        handlerThread.start();
        this.worker = new MagazineContentManager(handlerThread.getLooper());
        this.config = MagazineDaoHolder.getInstance().getDownloadConfig();
        this.persistPath = this.config.getContentPath();
        TraceLog.info("sdk_manager", "[sdk_manager] [persistSdkContentPath = %s]", this.persistPath);
        this.networkFlag = this.config.getUpdateFlag();
        // Both paths start from the saved value, so a path set in an earlier run counts as set
        // before setSdkPath is called again.
        this.sdkContentPath = this.persistPath;
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from building two instances.
     */
    public static FilePathKeyHelper getInstance() {
        if (instance == null) {
            synchronized (FilePathKeyHelper.class) {
                if (instance == null) {
                    instance = new FilePathKeyHelper();
                }
            }
        }
        return instance;
    }

    /**
     * An empty sdkContentPath does nothing in both branches, so no task starts before a directory
     * is known.
     */
    private void notifyMagazineTask() {
        String userId = AppContext.getStatusProvider().getUserId();
        TraceLog.info("sdk_manager", "[sdk_manager] [notifyMagazineTask] userId=%s sdkContentPath=%s", userId, this.sdkContentPath);
        // Without a user id the device registers first (once, in the background) and tries again.
        if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(this.sdkContentPath)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // On a non-null registration result the method runs again on the executor
                    // thread and rereads the user id.
                    if (Registration.register() != null) {
                        notifyMagazineTask();
                    }
                }
            });
            return;
        }
        // Message 8003 goes to the "key_content" channel only when both a user id and a content
        // path are present.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(this.sdkContentPath)) {
            TraceLog.info("sdk_manager", "[sdk_manager] login success, notify content to start the magazine task");
            MessageCenter.getInstance().dispatch("key_content", MessageFactory.createMessage(8003));
        }
    }

    public void setEnabled(boolean enable) {
        SdkFlagHolder.getInstance().setFlag(enable);
        this.worker.setEnabled(enable);
    }

    /**
     * Only 1 and 2 are accepted. The field is updated before the config check, so it keeps the new
     * value even when checkUpdateFlag returns false.
     */
    public boolean setNetworkFlag(int updateL) {
        switch (updateL) {
            case 1:
                this.networkFlag = updateL;
                return this.config.checkUpdateFlag(updateL);
            case 2:
                this.networkFlag = updateL;
                return this.config.checkUpdateFlag(updateL);
            default:
                throw new IllegalArgumentException("Network flag is illegal " + updateL);
        }
    }

    public boolean setSdkPath(String path) {
        TraceLog.debug("sdk_manager", "[sdk_manager] [set_path] [dirPath = %s]", path);
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("Dir path must not be null");
        }
        // A path equal to either stored path is a no-op that still returns true; any other value
        // must be absolute.
        if (!TextUtils.equals(this.persistPath, path) && !path.equals(this.sdkContentPath)) {
            if (!path.startsWith("/")) {
                throw new IllegalArgumentException("Dir path must not be local path");
            }
            // Normalizes to a trailing slash. For example, "/sdcard/mag" becomes "/sdcard/mag/",
            // and if that already equals persistPath the config write is skipped but the task
            // notification still runs.
            if (path.endsWith("/")) {
                this.sdkContentPath = path;
            } else {
                this.sdkContentPath = path + File.separator;
            }
            TraceLog.debug("sdk_manager", "[sdk_manager] [set_path] [final sdkContentPath = %s]", this.sdkContentPath);
            if (!TextUtils.equals(this.persistPath, this.sdkContentPath)) {
                this.persistPath = this.sdkContentPath;
                this.config.setContentPath(this.persistPath);
            }
            TraceLog.info("sdk_manager", "[sdk_manager] [set_path] [init]");
            notifyMagazineTask();
        }
        return true;
    }

    /**
     * sourceId may hold several ids separated by "|". For example, "a|b" becomes ["a", "b"]. Any
     * isSubscribe value other than 1 unsubscribes.
     */
    public boolean subscribe(String sourceId, int isSubscribe) {
        boolean subscribeState = false;
        TraceLog.debug("sdk_manager", "[sdk_manager] [subscribe] [sourceId:%s] [subscribe:%s]", sourceId, Integer.valueOf(isSubscribe));
        if (TextUtils.isEmpty(sourceId)) {
            TraceLog.warn("sdk_manager", "[sdk_manager] [subscribe] [sourceId is null] error");
            return false;
        }
        if (isSubscribe == 0) {
            subscribeState = false;
        } else if (isSubscribe == 1) {
            subscribeState = true;
        }
        // The bar is escaped because split takes a regular expression, where an unescaped "|"
        // would split between every character.
        String[] sourceIdArray = sourceId.split("\\|");
        TraceLog.debug("sdk_manager", "[sdk_manager] [subscribe] [length:%s] [subscribeState:%s]", Integer.valueOf(sourceIdArray.length), Boolean.valueOf(subscribeState));
        return this.worker.subscribe(sourceIdArray, subscribeState);
    }

    public boolean deleteContents(List wallpaperIds) {
        TraceLog.debug("sdk_manager", "[sdk_manager] [client_delete] wallpaperIds:%s", wallpaperIds);
        return this.worker.deleteContents(wallpaperIds);
    }

    public int getNetworkFlag() {
        return this.networkFlag;
    }

    /**
     * With a content path set, the result is that directory plus PathHelper's mapped name for
     * resPath. A null resPath gives the bare directory, for example "/sdcard/mag/".
     */
    public String resolveFilePath(String resPath) {
        if (TextUtils.isEmpty(this.sdkContentPath)) {
            return PathHelper.resolveFilePath(resPath);
        }
        String subFileName = resPath != null ? PathHelper.mapPetExtension(resPath) : "";
        return this.sdkContentPath + subFileName;
    }

    /**
     * Returns null, not an empty list document, when the worker has no sources.
     */
    public String getSourcesJson() {
        if (TextUtils.isEmpty(this.sdkContentPath)) {
            throw new RuntimeException("path is null!!!!! path is null!!!!!");
        }
        return MagazineJson.formatSources(this.worker.getSources());
    }

    public String getContentJsonForKey(String wallpaperId) {
        return getContentJson();
    }

    public String getContentJson() {
        if (TextUtils.isEmpty(this.sdkContentPath)) {
            throw new RuntimeException("path is null!!!!! path is null!!!!!");
        }
        return MagazineJson.formatContents(this.worker.getContents());
    }

    public String getSdkVersion() {
        return WallpaperIdRequester.requestWallpaperIds();
    }

    /**
     * Starting and stopping only flip the task switch in the download config and return its
     * result.
     */
    public boolean startTask() {
        TraceLog.debug("sdk_manager", "[sdk_manager] [start_task]");
        return this.config.enableTask();
    }

    public boolean stopTask() {
        TraceLog.debug("sdk_manager", "[sdk_manager] [stop_task]");
        return this.config.disableTask();
    }

    /**
     * The boolean from worker.init is ignored, and the notification is attempted anyway.
     */
    public void init() {
        TraceLog.info("sdk_manager", "[sdk_manager] [init]");
        this.worker.init();
        notifyMagazineTask();
    }
}
