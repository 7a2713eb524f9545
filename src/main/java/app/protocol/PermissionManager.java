/*
 * Wraps PackageManager.checkPermission in a lazily created singleton that logs each check and
 * returns whether the named package holds the permission.
 */
package app.protocol;

import android.content.pm.PackageManager;

public class PermissionManager {
    private static PermissionManager instance;
    private PackageManager packageManager;
    private static Logger log = LoggerFactory.getLoggerByClass(PermissionManager.class);

    /**
     * The PackageManager is fetched once, on the first getInstance call, so AppContext must
     * already hold a Context by then.
     */
    private PermissionManager() {
        packageManager = AppContext.getContext().getPackageManager();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    private boolean checkPermission(String permission, String packageName) {
        boolean ret = false;
        ret = (packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED);
        log.info("SelrorixPermissManager.check permission = {}, packageName = {}, result = {}", permission, packageName, ret);
        return ret;
    }

    public boolean hasPermission(String permission, String packageName) {
        return checkPermission(permission, packageName);
    }
}
