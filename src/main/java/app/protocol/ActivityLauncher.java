/*
 * Resolves and starts Android activities through the application context. launchPackage asks the
 * PackageManager for a package's launcher activities via queryLauncherActivities and takes the
 * first match. It builds a MAIN/LAUNCHER intent with new-task flags and hands it to startActivity.
 * That call routes through startActivityWithCheck and startActivitySafely, so a failing start is
 * logged and reported as false instead of throwing.
 */
package app.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityLauncher {
	private static Logger2 logger = LoggerFactory2.getLogger(ActivityLauncher.class);

	private static Context getAppContext() {
		return LockScreenController.getAppContext();
	}

	private static Intent buildLauncherIntent(ComponentName cn, int launchFlag) {
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setComponent(cn);
		launchIntent.setFlags(launchFlag);
		return launchIntent;
	}

	/**
	 * Returns an empty list rather than null when nothing matches, so callers can call size()
	 * directly.
	 */
	public static List queryLauncherActivities(Context context, String packageName) {
		List resList;
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		resList = pm.queryIntentActivities(intent, 0);
		if (resList == null) {
			resList = new ArrayList();
		}
		return resList;
	}

	private static boolean startActivitySafely(Context context, Intent intent) {
		boolean flag;
		try {
			context.startActivity(intent);
			flag = true;
		} catch (Exception e) {
			logger.verboseWithAuthor(LogModule.nibaogang, e);
			flag = false;
		}
		return flag;
	}

	/**
	 * When checkPackage is true, the intent is confined to the caller's own package and tagged
	 * with an extra. The public startActivity always passes false, so those steps are skipped on
	 * that path.
	 */
	private static boolean startActivityWithCheck(Context context, Intent intent, boolean checkPackage) {
		if (checkPackage && intent != null) {
			intent.setPackage(context.getPackageName());
			intent.putExtra("intent_check", "selrorix");
		}
		return !startActivitySafely(context, intent) ? false : true;
	}

	public static boolean startActivity(Intent intent) {
		return startActivityWithCheck(getAppContext(), intent, false);
	}

	public static boolean launchPackage(String packageName, Context context) {
		List list = queryLauncherActivities(context, packageName);
		logger.info("list size:{} packageName:{}", list.size(), packageName);
		// If the package has no launcher activity, nothing is started and false is returned.
		if (list.size() <= 0) {
			return false;
		}
		boolean result = true;
		// Only the first resolved launcher activity is used when a package exposes several.
		ResolveInfo info = (ResolveInfo) list.get(0);
		ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name);
		logger.info("CrossHandler StartActivity ClassName == {}", info.activityInfo.name);
		// NEW_TASK is needed because the application context is not an activity. The boolean from
		// startActivity is not consulted, so true here means only that a launch target was found.
		startActivity(buildLauncherIntent(cn, Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK));
		return result;
	}
}
