package app.protocol;

/**
 * Records the start and the end of a download in the usage statistics.
 */
public class DownloadEventListener extends TaskListenerAdapter {

    private final String tag;
    private final String id;
    private final String downloadId;

    public DownloadEventListener(String tag, String id, String downloadId) {
        this.tag = tag;
        this.id = id;
        this.downloadId = downloadId;
    }

    private void track(EventType type) {
        EventParams2 params = EventReporter.getTracker();
        params.setTag(tag);
        params.put("id", id);
        params.put("download_id", downloadId);
        EventReporter.trackEvent(type, params);
    }

    @Override
    public boolean onStart(TaskState task) {
        track(EventType.download_task_start);
        return true;
    }

    @Override
    public boolean onResume(TaskState task) {
        track(EventType.download_task_finish);
        return true;
    }
}
