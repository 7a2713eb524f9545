package app.protocol;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * The activity on top of this app's own tasks.
 */
public class TopActivityHolder {

    private static final TopActivityHolder instance = new TopActivityHolder();

    public static TopActivityHolder getInstance() {
        return instance;
    }

    public ComponentName getTopActivity() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).getTaskInfo().topActivity;
    }
}
