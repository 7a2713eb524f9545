/*
 * Adapts the download library's HandlerCallback events onto one NewDownloadTask by calling its
 * dispatch methods. Progress and failure are posted to the Handler, so they run on its thread; the
 * other events run on the calling thread. Most dispatches hold the task's monitor so they do not
 * interleave, but error, failure and finish run without it. The getters give the library the
 * task's key as URL, save path as label, file hash as file name, and hash-check flag as
 * resumability.
 */
package app.protocol;

import android.os.Handler;

import com.lidroid.xutils.http.HttpHandler;

/**
 * Download下载回调
 */
public class RequestCallback extends HandlerCallback {

    private Logger logger = LoggerFactory.getLoggerByClass(this.getClass());

    private final NewDownloadTask download;

    public RequestCallback(Handler handler, NewDownloadTask download) {

        super(handler);
        this.download = download;
    }

    @Override
    protected void onSizeKnown(long total) {

        // The total is stored before dispatching, so listeners and getTotalSize already see it.
        // Listeners receive it as onProgress.
        synchronized (download) {
            download.setTotalLength(total);
            download.dispatchDiskAvailable(download, total);
        }
    }


    @Override
    protected void onProgress(final long downloaded, final long total) {

        // The values are captured as finals and dispatched later on the Handler's thread. An
        // exception there is logged instead of escaping the posted task.
        getHandler().post(new Runnable() {

            @Override
            public void run() {

                try {
                    synchronized (download) {
                        download.dispatchRun(download, downloaded, total);
                    }
                }catch(Exception e) {
                    logger.errorAuthored(LogTag.nibaogang,e);
                }
            }
        });
    }

    @Override
    protected void onStateChanged(HttpHandler.State oldState) {

        // The state the base class passes is stored on the task unchanged.
        download.setState(oldState);
    }

    @Override
    protected void onError(DownloadException download) {

        // Runs on the calling thread without locking the task. The parameter shadows the field, so
        // the field is reached through this.download.
        this.download.dispatchException(this.download, download);
    }

    @Override
    protected void onSpeedChanged(long speed) {

        // The task keeps no speed; its total length is set once the size is known.
    }

    @Override
    protected void onLoaded(long downloaded, long total) {

        try {
            synchronized (download) {
                download.dispatchSizeChanged(download, downloaded, total);
            }
        }catch(Exception e) {
            logger.errorAuthored(LogTag.nibaogang,e);
        }
    }

    @Override
    protected void onFailure(final DownloadException error) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Failure cleanup, including removing the task from AppContext.getTasks() when it
                // has no group, happens on the Handler's thread.
                download.dispatchFail(download, error);
            }
        });
    }

    @Override
    protected String getUrl() {

        return download.getKey();
    }

    @Override
    protected void onStart() {

        try {
            synchronized (download) {
                download.dispatchStart(download);
            }
        }catch(Exception e) {
            logger.errorAuthored(LogTag.nibaogang,e);
        }
    }

    @Override
    protected void onResume() {

        try {
            synchronized (download) {
                download.dispatchResume(download);
            }
        } catch (Exception e) {
            logger.errorAuthored(LogTag.nibaogang,e);
        }
    }

    @Override
    protected void onPause() {

        try{
            synchronized (download) {
                download.dispatchPause(download);
            }
        }catch(Exception e) {
            logger.errorAuthored(LogTag.nibaogang,e);
        }
    }

    @Override
    protected void onCancel() {

        try{
            synchronized (download) {
                download.dispatchCancel(download);
            }
        }catch(Exception e) {
            logger.errorAuthored(LogTag.nibaogang,e);
        }
    }

    @Override
    protected void onFinish() {

        // Unlike start, pause and cancel, finish is neither locked nor wrapped in a try. An
        // exception from the single listener, the hook or the group therefore reaches the caller.
        download.dispatchFinish(download);
    }

    @Override
    protected long getTotalSize() {

        return download.getTotalLength();
    }

    @Override
    public String getLabel() {

        return download.getSavePath();
    }

    @Override
    protected boolean isResumable() {

        boolean result = false;

        // A null task gives false here and a null file name below.
        if (download != null) {
            result = download.isAutoCheckHash();
        }

        return result;
    }

    @Override
    protected String getFileName() {

        String label = null;

        if (download != null) {
            label = download.getFileHash();
        }

        return label;
    }
}
