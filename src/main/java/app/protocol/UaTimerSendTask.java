package app.protocol;

import android.app.AlarmManager;
import android.content.Context;

/**
 * Uploads the recorded usage statistics, daily and once right after registration.
 */
public class UaTimerSendTask extends ScheduledTask {

    @Override
    public EventAttributes.TaskType getOperationType() {
        return EventAttributes.TaskType.ua_time_send;
    }

    @Override
    public long getStartTime() {
        return getExtras().getBoolean("from_register") ? 0L : AlarmManager.INTERVAL_DAY;
    }

    public UaTimerSendTask setFromRegister(boolean fromRegister) {
        getExtras().putBoolean("from_register", fromRegister);
        return this;
    }

    @Override
    public void startServiceIfDue(Context context) {
        AppContext.getStatisticsProvider().sendUAData();
    }
}
