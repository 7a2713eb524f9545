package app.protocol;

import android.content.Context;
import android.os.Build;

/**
 * The user agent the SDK reports: SDK version, package and device.
 */
public class UserAgents {

    public static String getUserAgent(Context context) {
        return "selrorix/" + com.meldevo.sdk.magazine.BuildConfig.VERSION_NAME + " (" + context.getPackageName() + "; Android "
                + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
