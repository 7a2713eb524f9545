package app.protocol;

/**
 * A download listener that ignores every callback; subclasses override the ones they need.
 */
public class TaskListenerAdapter implements DownloadListener {

    public boolean onNetworkChanged(int oldNetworkType, int newNetworkType) {
        return false;
    }

    public boolean onProgress(TaskState task, long bytes) {
        return false;
    }

    public boolean onStart(TaskState task) {
        return false;
    }

    public boolean onRange(TaskState task, long bytes, long total) {
        return false;
    }

    public boolean onComplete(TaskState task, DownloadException exception) {
        return false;
    }

    public boolean onUpdate(TaskState task, long position, long length) {
        return false;
    }

    public boolean onCancel(TaskState task) {
        return false;
    }

    public boolean onFail(TaskState task, DownloadException exception) {
        return false;
    }

    public boolean onRetry(TaskState task) {
        return false;
    }

    public boolean onPause(TaskState task) {
        return false;
    }

    public boolean onResume(TaskState task) {
        return false;
    }
}
