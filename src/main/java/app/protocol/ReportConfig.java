package app.protocol;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The lock screen id the host app declares in its manifest meta-data ("lockscreen_id"), "0" when
 * none.
 */
public class ReportConfig {

    public static String getLockscreenId() {
        try {
            ApplicationInfo info = AppContext.getContext().getPackageManager()
                    .getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("lockscreen_id");
            return id == null ? "0" : String.valueOf(id);
        } catch (Exception e) {
            return "0";
        }
    }
}
