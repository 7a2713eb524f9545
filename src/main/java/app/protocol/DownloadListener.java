package app.protocol;

/**
 * Follows one download task: each dispatch of the task reaches the callback of the same line in
 * BaseTask (start, progress, size, pause, resume, retry, cancel, finish, failure, network).
 */
public interface DownloadListener {

    boolean onNetworkChanged(int oldNetworkType, int newNetworkType);

    boolean onProgress(TaskState task, long bytes);

    boolean onStart(TaskState task);

    boolean onRange(TaskState task, long bytes, long total);

    boolean onComplete(TaskState task, DownloadException exception);

    boolean onUpdate(TaskState task, long position, long length);

    boolean onCancel(TaskState task);

    boolean onFail(TaskState task, DownloadException exception);

    boolean onRetry(TaskState task);

    boolean onPause(TaskState task);

    boolean onResume(TaskState task);
}
