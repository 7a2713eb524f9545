/*
 * Starts services aimed at this app's own package, tagging each intent with a marker extra and
 * turning start failures into a null result.
 */
package app.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ServiceStarter {
    private static Logger log = LoggerFactory.getLoggerByClass(ServiceStarter.class);

    public static ComponentName startService(Context context, Intent intent) {
        return startServiceWithPackage(context, intent, true);
    }

    private static ComponentName startServiceWithPackage(Context context, Intent intent, boolean addPackage) {

        if (addPackage) {
            // Setting the package limits resolution to services inside this app.
            intent.setPackage(context.getApplicationContext().getPackageName());
        }

        if (intent != null) {
            intent.putExtra("intent_check", "sampleapp");
        }

        ComponentName result = null;

        try {
            // An exception from startService is logged and null is returned, the same result as
            // when no matching service exists.
            result = context.startService(intent);

        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang, e);
        }
        return result;
    }

    public static ComponentName startAppService(Intent intent) {
        return startService(AppContext.getContext(), intent);
    }
}
