package app.protocol;

import android.content.Context;

/**
 * Run after the network came back: wakes the task system for the timer tasks that wait for it.
 */
public class NetChangeReceiverTask extends ScheduledTask {

    @Override
    public EventAttributes.TaskType getOperationType() {
        return EventAttributes.TaskType.NetChangeReceiverTask;
    }

    @Override
    public void startServiceIfDue(Context context) {
        AppContext.getTaskServiceProvider().signalTriggerType(EventAttributes.TriggerType.NET_CHANGE);
    }
}
