package app.protocol;

/**
 * Follows the download of one magazine content of a batch: a finished file is verified and marked
 * present, and once every item of the batch has reported, "key_content" gets 8001 (some content
 * arrived) or -2 (none did).
 */
public class MagazineDownloadListener extends TaskListenerAdapter {

    private final MagazineDao store;
    private final MagazineDownloadData data;
    private final MagazineDownloadInfo info;
    private final boolean isForceTrigger;

    public MagazineDownloadListener(MagazineDao store, MagazineDownloadData data, MagazineDownloadInfo info,
            boolean isForceTrigger) {
        this.store = store;
        this.data = data;
        this.info = info;
        this.isForceTrigger = isForceTrigger;
    }

    private void checkBatchEnd() {
        if (info.getTotalCount() == info.getDownloadSize()) {
            int code = info.getFinishCount() > 0 ? 8001 : -2;
            TraceLog.debug("magazine_content", "[magazine_down_content] [download] [batch end] [%s] [force:%s]", info,
                    isForceTrigger);
            info.reset();
            MessageCenter.getInstance().dispatch("key_content", MessageFactory.createMessage(code));
        }
    }

    @Override
    public boolean onResume(TaskState task) {
        String id = data.getMagazineId();
        store.setDownloading(id, false);
        if (store.checkDownloadedFile(data.getFileData(), id, data.getMagazineType())) {
            store.markContentExist(id);
            info.increaseFinishCount(id);
        } else {
            info.increaseFailCount(id);
        }
        checkBatchEnd();
        return true;
    }

    @Override
    public boolean onFail(TaskState task, DownloadException exception) {
        String id = data.getMagazineId();
        store.setDownloading(id, false);
        info.increaseFailCount(id);
        checkBatchEnd();
        return true;
    }

    @Override
    public boolean onComplete(TaskState task, DownloadException exception) {
        String id = data.getMagazineId();
        store.setDownloading(id, false);
        info.increaseExceptionCount(id);
        checkBatchEnd();
        return true;
    }
}
