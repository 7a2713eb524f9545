package app.protocol;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * The daily magazine update: while the update task is on and the user is registered, it fetches
 * the source list and the content list from the server and downloads the new contents. The
 * content manager learns of the run (8006) and of its end from the download listeners.
 */
public class MagazineDownloadTask extends ScheduledTask {

    @Override
    public EventAttributes.TaskType getOperationType() {
        return EventAttributes.TaskType.magazine_update;
    }

    @Override
    public long getStartTime() {
        return AlarmManager.INTERVAL_DAY;
    }

    @Override
    public void startServiceIfDue(Context context) {
        if (!new SelrorixSdkPrefs().isTaskEnabled()) {
            TraceLog.info("[content]", "[magazine_update_task] task disabled");
            return;
        }
        if (TextUtils.isEmpty(AppContext.getStatusProvider().getUserId())) {
            TraceLog.warn("[content]", "[magazine_update_task] no user id");
            return;
        }
        MessageCenter.getInstance().dispatch("key_content", MessageFactory.createMessage(8006));
        DownloadManager manager = MagazineDaoHolder.getInstance().getDownloadManager();
        manager.updateSource();
        manager.updateLockContent(false);
        manager.setTaskState(FilePathKeyHelper.getInstance().getNetworkFlag(), false);
    }
}
