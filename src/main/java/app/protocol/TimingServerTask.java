package app.protocol;

import android.content.Context;

/**
 * The wake-up of the task system (on a trigger such as a network change): it restarts every
 * registered timer task.
 */
public class TimingServerTask extends ScheduledTask {

    public TimingServerTask() {
    }

    public TimingServerTask(EventAttributes.TriggerType triggerType) {
        setTriggerType(triggerType);
    }

    @Override
    public EventAttributes.TaskType getOperationType() {
        return EventAttributes.TaskType.unknown;
    }

    @Override
    public void startServiceIfDue(Context context) {
        AppContext.getTaskServiceProvider().restartTimerTask();
    }
}
