package app.protocol;

import android.content.Context;
import android.os.Bundle;

/**
 * A background task run by the task service: its type (the service intent's action), its repeat
 * interval (getStartTime, 0 for none), its delay (getEndTime), its alarm request code (getStatus)
 * and the extras it carries through the intent.
 */
public abstract class LaunchConfig {

    private Bundle extras = new Bundle();

    public abstract EventAttributes.TaskType getSource();

    /** Runs the task. */
    public abstract void attach(Context context);

    public long getStartTime() {
        return 0L;
    }

    public long getEndTime() {
        return 0L;
    }

    public int getStatus() {
        return getSource().ordinal();
    }

    public Bundle getExtras() {
        return extras;
    }

    public void restoreState(Bundle bundle) {
        extras = new Bundle(bundle);
    }
}
