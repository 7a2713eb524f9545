package app.protocol;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells whether the SDK runs inside a system package (a vendor SystemUI or lock screen) rather
 * than in an ordinary app.
 */
public class PackageChecker {

	public static boolean isForeignPackage() {
		Context context = AppContext.getContext();
		if (context == null) {
			return false;
		}
		ApplicationInfo info = context.getApplicationInfo();
		return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}
}
