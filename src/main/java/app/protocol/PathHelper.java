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
			selrorixPath = LockScreenControllerAccessor.getInstance().getPathProvider().getPath();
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

	/**
	 * Where the SDK keeps a file of its own (ua files, downloads without a content path): under the
	 * app's files directory.
	 */
	public static String resolveFilePath(String resPath) {
		return AppContext.getContext().getFilesDir().getAbsolutePath() + "/" + mapPetExtension(resPath);
	}

	/**
	 * Paths are stored under the name they are given.
	 */
	public static String mapPetExtension(String path) {
		return path;
	}

	/**
	 * ETC1 textures (.pkm) are decoded differently from ordinary images.
	 */
	public static boolean isPkmFile(String path) {
		return path != null && path.toLowerCase().endsWith(".pkm");
	}

	private static Context getAppContext() {
		return LockScreenController.getAppContext();
	}
}
