package app.protocol;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Turns the callbacks of one xUtils download into the download task's hooks. A finished file is
 * checked against its hash when asked and then moved from its temporary name to the save path
 * (getLabel); a cancel is a pause when setInvokePaused(true) came first.
 */
public abstract class HandlerCallback extends RequestCallBack<File> {

    private final Handler handler;
    private String key;
    private HttpHandler httpHandler;
    private volatile boolean invokePaused;
    private boolean sizeKnown;
    private long lastLoaded;
    private long lastTime;

    protected HandlerCallback(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setHttpHandler(HttpHandler httpHandler) {
        this.httpHandler = httpHandler;
    }

    public void setInvokePaused(boolean invokePaused) {
        this.invokePaused = invokePaused;
    }

    protected abstract void onSizeKnown(long total);

    protected abstract void onProgress(long downloaded, long total);

    protected abstract void onStateChanged(HttpHandler.State state);

    protected abstract void onError(DownloadException error);

    protected abstract void onSpeedChanged(long speed);

    protected abstract void onLoaded(long downloaded, long total);

    protected abstract void onFailure(DownloadException error);

    protected abstract String getUrl();

    @Override
    protected abstract void onStart();

    protected abstract void onResume();

    protected abstract void onPause();

    protected abstract void onCancel();

    protected abstract void onFinish();

    protected abstract long getTotalSize();

    public abstract String getLabel();

    /** Whether the finished file is checked against getFileName (its hash). */
    protected abstract boolean isResumable();

    protected abstract String getFileName();

    private void changeState(HttpHandler.State state) {
        onStateChanged(state);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        changeState(HttpHandler.State.LOADING);
        if (!sizeKnown && total > 0) {
            sizeKnown = true;
            onSizeKnown(total);
        }
        long now = System.currentTimeMillis();
        if (lastTime > 0 && now > lastTime) {
            onSpeedChanged((current - lastLoaded) * 1000 / (now - lastTime));
        }
        lastTime = now;
        lastLoaded = current;
        onLoaded(current, total);
        onProgress(current, total);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        File file = responseInfo.result;
        if (isResumable() && getFileName() != null && getFileName().length() > 0) {
            String hash = FileUtils.getFileHash(file.getAbsolutePath());
            if (!getFileName().equalsIgnoreCase(hash)) {
                file.delete();
                changeState(HttpHandler.State.FAILURE);
                onFailure(new DownloadException(DownloadError.fileHashError));
                return;
            }
        }
        File target = new File(getLabel());
        if (!file.equals(target)) {
            target.delete();
            if (!file.renameTo(target)) {
                changeState(HttpHandler.State.FAILURE);
                onFailure(new DownloadException(DownloadError.fileError));
                return;
            }
        }
        changeState(HttpHandler.State.SUCCESS);
        onFinish();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        changeState(HttpHandler.State.FAILURE);
        onFailure(new DownloadException(DownloadError.connectionError));
    }

    @Override
    public void onCancelled() {
        changeState(HttpHandler.State.CANCELLED);
        if (invokePaused) {
            invokePaused = false;
            onPause();
        } else {
            onCancel();
        }
    }
}
