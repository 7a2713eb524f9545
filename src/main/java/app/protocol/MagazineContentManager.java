/*
 * Keeps an in-memory list of downloaded magazines, hands it to callers, and drives refreshes
 * through a download manager, reporting outcomes to the listener registered under key_server. init
 * registers this object under key_content and loads the cache. onMessage reacts to task and
 * download events by updating the taskRunning and downloading flags and reloading the cache. Store
 * work and refresh requests are posted to a handler on the given Looper, so they run in posting
 * order on that looper's thread. getContents returns a copy of the cache and starts a server query
 * when the cache is empty.
 */
package app.protocol;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * magazine content service
 */
public class MagazineContentManager implements MessageListener, ContentWorker {


    //notify server about the source download result
    private boolean forceSourceTrigger = false;

    //query magazine from server download
    private boolean forceTrigger = false;

    /**
     * In-memory cache, rebuilt by fillMagazines from the download list and read by getContents.
     */
    private List magazines = new ArrayList();


    /**
     * Obtained once, at construction, from the MagazineDaoHolder singleton.
     */
    private DownloadManager magazineDb = MagazineDaoHolder.getInstance().getDownloadManager();

    //sdk flag
    private volatile boolean initialized = false;
    /**
     * Set when a server query starts or on message 8005, and cleared by 8001, -2, -4 and 8004.
     * While it is set, queryAndDownloadFromServer only logs.
     */
    private boolean downloading = false;
    /**
     * Set by message 8006 and cleared by 8001, -2 and -4. While it is set, both server query paths
     * return without doing any work.
     */
    private boolean taskRunning = false;

    /**
     * All posted work runs on this handler's looper, one task after another.
     */
    private Handler handler;


    public MagazineContentManager(Looper looper) {
        handler = new Handler(looper);
    }


    //清理对象
    private List obtainMemCacheMagazines(List magazineList) {
        // Returns null for a null or empty list, so getContents can trigger a download. Otherwise
        // it returns a copy, which stays intact if the cache list is cleared later.
        List result = null;
        if (magazineList != null && !magazineList.isEmpty()) {
            result = new ArrayList();
            final Set ids = new HashSet();
            TraceLog.debug("[content]", "[obtainMemCacheMagazines] size = %s", magazineList.size());
            result.addAll(magazineList);
            // Ids are gathered now, on the calling thread, so the posted task works on the
            // magazines handed out by this call.
            for (Iterator iterator = ((List) magazineList).iterator(); iterator.hasNext(); ) {
                ids.add(((MagazineContentData) iterator.next()).getId());
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Only when the SDK flag is false are the handed-out magazines removed
                        // from the store and the list emptied; with the flag true, both are kept.
                        if (!SdkFlagHolder.getInstance().getFlag()) {

                            TraceLog.debug("[content]", "[obtainMemCacheMagazines] markSdkObtainState [markResult:%s]",
                                           magazineDb.removeMagazines(ids));
                            // The only caller passes the magazines field, so this empties the
                            // cache itself, and the next getContents returns null and starts a
                            // server query.
                            magazineList.clear();
                        }
                    } catch (Exception e) {
                        TraceLog.error("[content]", "obtain", e);
                    }
                }
            });

            TraceLog.info("[content]", "[obtainMemCacheMagazines] =====>final size = %s", result.size());
        }

        return result;
    }

    private void fillMagazinesAsync(final boolean isForceTrigger) {
        // The reload is posted so the download manager is read on the handler thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                fillMagazines(isForceTrigger);
            }
        });
    }

    private void fillMagazines(boolean isForceTrigger) {
        // Rebuilds the cache from getDownloadList, then notifies key_server. It sends 1001 when
        // any magazine is cached, and 2001 only for a forced query that found none, after which
        // forceTrigger is reset.
        try {
            TraceLog.debug("[content]", "[fillMagazines]");
            // The cache is cleared first, so a null or empty download list leaves it empty rather
            // than stale.
            magazines.clear();
            List list = magazineDb.getDownloadList();
            if (list != null && !list.isEmpty()) {
                magazines.addAll(list);
            }

            TraceLog.debug("[content]", "[fillMagazines] size = %s isForceTrigger=%s", magazines.size(), isForceTrigger);
            if (!magazines.isEmpty()) {
                TraceLog.debug("[content]", "[fillMagazines] [notify] notify Server, we have magazines");
                MessageCenter.getInstance().dispatch("key_server", MessageFactory.createMessage(1001));
            } else {
                if (isForceTrigger) {
                    TraceLog.debug("[content]", "[fillMagazines] [notify] notify Server, we don't have magazines");
                    MessageCenter.getInstance().dispatch("key_server", MessageFactory.createMessage(2001));
                    forceTrigger = false;
                }
            }
        } catch (Exception e) {
            TraceLog.error("[content]", "[fillMagazines] get magazine", e);
        }
    }

    //content init
    private void initUpdateTask() {
        // Prevents MagazineDownloadTask from being registered twice when the login message 8003
        // arrives again.
        if (!initialized) {
            TraceLog.info("[content]", "[magazine_update_task] [init] start task");
            AppContext.getTaskServiceProvider().initSelrorixTask(new MagazineDownloadTask());
            initialized = true;
        } else {
            TraceLog.warn("[content]", "[magazine_update_task] [has been initialized] ");
        }
    }


    private void queryAndDownloadFromServer() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    TraceLog.info("[content]", "[queryAndDownloadMagazinesFromServer] start");
                    // A running task takes precedence: nothing is queried and no flag changes.
                    if (taskRunning) {
                        TraceLog.warn("[content]", "[task is running] [call queryAndDownloadMagazinesFromServer]");
                        return;
                    }
                    // Both flags are set before the user id is checked. forceTrigger makes the
                    // next reload report 2001 if it finds no magazines.
                    if (!downloading) {
                        downloading = true;
                        forceTrigger = true;

                        String userId = AppContext.getStatusProvider().getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                            TraceLog.debug("[content]", "[queryAndDownloadMagazinesFromServer] update from server [isForceTrigger = true]");
                            magazineDb.updateLockContent(true);
                            TraceLog.debug("[content]", "[queryAndDownloadMagazinesFromServer] download");
                            magazineDb.setTaskState(FilePathKeyHelper.getInstance().getNetworkFlag(), true);
                        } else {
                            TraceLog.warn("[content]", "[queryAndDownloadMagazinesFromServer] uid null===============================");
                        }
                    } else {
                        TraceLog.warn("[content]", "========>The magazines are downloading [force query content]");
                    }
                } catch (Exception e) {
                    TraceLog.error("[content]", "[queryAndDownloadMagazinesFromServer]", e);
                }
            }
        });
    }


    /**
     * 获取到可展现的物质内容
     */
    @Override
    public List getContents() {
        List result = null;
        TraceLog.debug("[content]", "[queryMagazineContents] [====>size = %s]", magazines.size());
        result = obtainMemCacheMagazines(magazines);
        // A null result means nothing was cached; a server query has then been posted, and the
        // caller gets null this time.
        if (result == null) {
            queryAndDownloadFromServer();
        }
        return result;
    }


    @Override
    public void onMessage(int message, String data) {
        // Codes 8001, -2 and -4 end a download run. They clear both flags and reload the cache,
        // passing forceTrigger so that a query started by getContents gets its 1001 or 2001
        // report.
        switch (message) {

            case 8003:
                TraceLog.debug("[content]", "[update] message = user_login_success ==========>initTask");
                initUpdateTask();
                break;
            case 8001:
                TraceLog.debug("[content]", "[update] message = download_success and reset flag");
                taskRunning = false;
                downloading = false;
                fillMagazinesAsync(forceTrigger);
                break;
            case -2:
                TraceLog.debug("[content]", "[update] message = download_failure and reset flag");
                taskRunning = false;
                downloading = false;
                fillMagazinesAsync(forceTrigger);
                break;
            case 8002:
                // Source results are forwarded only after getSources has set forceSourceTrigger:
                // 1004 on success and 3004 on failure. The trigger is then reset, so repeated
                // messages are not reported again.
                if (forceSourceTrigger) {
                    TraceLog.debug("[content]", "[update] message = source_download_success");
                    MessageCenter.getInstance().dispatch("key_server", MessageFactory.createMessage(1004));
                    forceSourceTrigger = false;
                } else {
                    TraceLog.debug("[content]", "[update] message = source_download_success isForceSourceTrigger=false");
                }
                break;
            case -3:
                if (forceSourceTrigger) {
                    TraceLog.debug("[content]", "[update] message = source_download_failure");
                    MessageCenter.getInstance().dispatch("key_server", MessageFactory.createMessage(3004));
                    forceSourceTrigger = false;
                } else {
                    TraceLog.debug("[content]", "[update] message = source_download_failure isForceSourceTrigger=false");
                }
                break;
            case -4:
                TraceLog.debug("[content]", "[update] message = sd_no_available and reset flag");
                //重置flag
                taskRunning = false;
                downloading = false;
                fillMagazinesAsync(forceTrigger);
                break;
            // 8004 and 8005 change only downloading, and 8006 changes only taskRunning; none of
            // these reload the cache.
            case 8004:
                TraceLog.debug("[content]", "[update] message = task_downloading not running ==========>");
                downloading = false;
                break;
            case 8005:
                TraceLog.debug("[content]", "[update] message = task_downloading running ==========>");
                downloading = true;
                break;
            case 8006:
                TraceLog.debug("[content]", "[update] message = task_running ==========>");
                taskRunning = true;
                break;


            default:
                break;
        }
    }


    @Override
    public void setEnabled(boolean sdkEnabled) {
        //clear download state
        if (sdkEnabled) {
            // Only enabling posts the clear; passing false does nothing.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    magazineDb.clearDownloads();
                }
            });
        }
    }

    //source
    public boolean subscribeMagazineSource(String id, boolean subscribeState) {
        TraceLog.debug("[content]", "[subscribeMagazineSource] sourceId=%s subscribeState=%s", id, subscribeState);
        return magazineDb.setDownloading(id, subscribeState);
    }


    /**
     * delete content
     */
    @Override
    public boolean deleteContents(List magazineIds) {
        return magazineDb.deleteMagazines(magazineIds);
    }

    /**
     * subscribe the magazineSource
     */
    @Override
    public boolean subscribe(String[] ids, boolean subscribeState) {
        TraceLog.debug("[content]", "[subscribeMagazineSource] sourceIds subscribeState=%s", subscribeState);

        boolean result = false;
        // Returns false for a null or empty array; otherwise it returns true only if every id
        // succeeds.
        if (ids != null && ids.length > 0) {
            result = true;
            for (String id : ids) {
                TraceLog.verbose("[content]", "[subscribeMagazineSource] [sourceId=%s] [subscribeState=%s]", id, subscribeState);
                // The non-short-circuit &= means every id is still sent after an earlier failure.
                result &= subscribeMagazineSource(id, subscribeState);
                TraceLog.verbose("[content]", "[subscribeMagazineSource] [sourceId=%s] [result=%s]", id, result);
            }

            TraceLog.debug("[content]", "[subscribeMagazineSource] result=%s", result);

        } else {
            TraceLog.warn("[content]", "[subscribeMagazineSource] sourceIds is null");
        }

        return result;
    }

    @Override
    public List getSources() {


        // The refresh is posted while the current ids are read right away. This call therefore
        // returns the ids stored before the refresh, or null when there are none.
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (taskRunning) {
                        TraceLog.warn("[content]", "[task is running] [call queryMagazineSources]");
                        return;
                    }

                    String uid = AppContext.getStatusProvider().getUserId();
                    if (!TextUtils.isEmpty(uid)) {
                        // Marks the refresh so that the later 8002 or -3 message is forwarded to
                        // key_server.
                        forceSourceTrigger = true;
                        magazineDb.updateSource();
                        magazineDb.downloadPreviewImage(true);
                    } else {
                        TraceLog.warn("[content]", "[queryMagazineSources] uid null===============================");
                    }
                } catch (Exception e) {
                    TraceLog.error("[content]", "[queryMagazineSources]", e);
                }
            }
        });

        List result = null;
        List magazineIds = magazineDb.getMagazineIds();
        if (magazineIds != null && !magazineIds.isEmpty()) {
            TraceLog.debug("[content]", "[queryMagazineSources] size = %s", magazineIds.size());
            result = magazineIds;
        } else {
            TraceLog.debug("[content]", "[queryMagazineSources] magazineSourceList is null");

        }

        return result;
    }


    @Override
    public boolean init() {
        TraceLog.debug("[content]", "init");
        // Registers under key_content, so that messages dispatched to that key reach onMessage.
        MessageCenter.getInstance().register("key_content", this);

        //cache magazine list to memory
        TraceLog.debug("[content]", "[initMagazineCache]");
        // Passing false means an empty cache at start-up is not reported to key_server.
        fillMagazinesAsync(false);
        // Always reports success; the cache load itself runs later on the handler.
        return true;
    }
}
