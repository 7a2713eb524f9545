package app.protocol;

import android.content.Context;

public class PathHelper {
	private static Logger2 logger = LoggerFactory2.getLogger(PathHelper.class);

	private static String selrorixPath = null;

	/**
	 * Cached after the first lookup; a null result is looked up again on the next call.
	 */
	public static String getSdcardSelrorixPath() {
		if (selrorixPath == null) {
			selrorixPath = LockScreenControllerAccessor.getInstance().getPathProvider().getSdcardSelrorixPath();
			logger.debug("getSDcardSelrorixPath[path={}]", selrorixPath);
		}
		return selrorixPath;
	}

	public static String getFenrovelAssetPath(String path) {
		return "assets/fenrovel/" + path;
	}

	/**
	 * Parent of the files directory, with a trailing slash.
	 */
	public static String getDataDirPath() {
		return getAppContext().getFilesDir().getParent() + "/";
	}

	public static String getApkPath() {
		return getAppContext().getPackageResourcePath();
	}

	private static Context getAppContext() {
		return LockScreenController.getAppContext();
	}
}
