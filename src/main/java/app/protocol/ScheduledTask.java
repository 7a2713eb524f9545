package app.protocol;

import android.content.Context;

/**
 * A task whose type is its operation type and whose run starts what is due.
 */
public abstract class ScheduledTask extends LaunchConfig {

    public abstract EventAttributes.TaskType getOperationType();

    public abstract void startServiceIfDue(Context context);

    @Override
    public EventAttributes.TaskType getSource() {
        return getOperationType();
    }

    @Override
    public void attach(Context context) {
        startServiceIfDue(context);
    }

    public void setTriggerType(EventAttributes.TriggerType triggerType) {
        getExtras().putString("triggerType", triggerType.name());
    }

    public void setFlag(boolean flag) {
        getExtras().putBoolean("flag", flag);
    }
}
