package app.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which timer tasks are registered and which have had their timer started, and when the task
 * service first ran.
 */
public class TimingPrefs {

    private final SharedPreferences preferences = AppContext.getContext().getSharedPreferences("task_timing",
            Context.MODE_PRIVATE);

    public void recordFirstRun() {
        if (!preferences.contains("first_run")) {
            preferences.edit().putLong("first_run", System.currentTimeMillis()).commit();
        }
    }

    public void markRegistered(EventAttributes.TaskType type) {
        preferences.edit().putBoolean("registered_" + type.name(), true).commit();
    }

    public boolean isRegistered(EventAttributes.TaskType type, boolean persistent) {
        return persistent && preferences.getBoolean("registered_" + type.name(), false);
    }

    /** True once the type's timer was started and not cleared since. */
    public boolean isTimerElapsed(EventAttributes.TaskType type) {
        return preferences.getBoolean("timer_" + type.name(), false);
    }

    public void recordElapsed(EventAttributes.TaskType type) {
        preferences.edit().putBoolean("timer_" + type.name(), true).commit();
    }

    public void clearTimer(EventAttributes.TaskType type) {
        preferences.edit().remove("timer_" + type.name()).remove("registered_" + type.name()).commit();
    }
}
