package app.protocol;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.component.service.TaskServiceProvider;

/**
 * Starts the task service and keeps the alarms of timer tasks: scheduling goes through the task
 * service provider's alarm code, cancelling removes the task's alarm.
 */
public class SelrorixTaskScheduler {

    private static SelrorixTaskScheduler instance;

    public static synchronized SelrorixTaskScheduler getInstance() {
        if (instance == null) {
            instance = new SelrorixTaskScheduler();
        }
        return instance;
    }

    public static synchronized void resetInstance() {
        instance = null;
    }

    private Context getContext() {
        return AppContext.getContext();
    }

    public ComponentName startService(Intent intent) {
        return getContext().startService(intent);
    }

    public void scheduleTask(LaunchConfig task, Intent intent, boolean isCycle) {
        ((TaskServiceProvider) AppContext.getTaskServiceProvider()).schedule(getContext(), task, intent, isCycle);
    }

    public void cancelTimer(LaunchConfig task) {
        Intent intent = AppContext.getTaskServiceProvider().getSpecifiedIntent(task);
        PendingIntent pendingIntent = PendingIntent.getService(getContext(), task.getStatus(), intent,
                PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }
}
