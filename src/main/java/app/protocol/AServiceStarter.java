/*
 * Starts the com.selrorix.AService component in the host app's own package when this scheduled
 * task runs, gated by the system release type and a day counter.
 */
package app.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selrorix.framework.provider.intf.IStatusProvider;

/**
 * start aservice.
 */
public class AServiceStarter extends ScheduledTask {
    @Override
    public EventAttributes.TaskType getOperationType() {
        return EventAttributes.TaskType.backward_opertion_init;
    }

    @Override
    public void startServiceIfDue(Context context) {
        InitStateManager initStateManager = new InitStateManager();
        IStatusProvider.ReleaseType releaseType = AppContext.getStatusProvider().getSystemReleaseType();
        // The && short-circuits, so the day counter is incremented only on non-stage releases. A
        // stage release starts the service at once; any other release waits until
        // incrementDayCount returns 5 or more.
        if (releaseType != IStatusProvider.ReleaseType.stage && initStateManager.incrementDayCount() < 5) {
            Log.w("Sample_SDK", "your check run day is not through");
        } else {
            Intent serviceIntent = new Intent();
            ComponentName componentName = new ComponentName(context.getPackageName(), "com.selrorix.AService");
            serviceIntent.setComponent(componentName);
            try {
                context.startService(serviceIntent);
            } catch (Exception e) {
                // A failed start is logged, not rethrown.
                Log.e("Sample_SDK", "", e);
            }
        }
    }
}
