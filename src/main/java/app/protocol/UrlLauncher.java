/*
 * Opens URLs and apps for pushed content. openUrl sends an ACTION_VIEW intent through
 * ActivityLauncher. openApp reads paperid and push from the download URL and derives a file name
 * from its path. reportFlashClick then either launches the installed package and reports an open
 * event, or appends tracking parameters and dispatches the URL to the event callback.
 */
package app.protocol;

import android.content.Intent;
import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class UrlLauncher {

	private static Logger2 logger = LoggerFactory2.getLogger(UrlLauncher.class);

	public static void openUrl(String url) {
		Intent intent = new Intent();
		// With a null url, the intent carries no action or data but is still handed to
		// startActivity.
		if (url != null) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
		} else {
			logger.warn("url is null");
		}
		ActivityLauncher.startActivity(intent);
	}

	public static boolean openApp(String packageName, String downloadUrl) {
		logger.debug("openAPP [packageName:{}][downloadUrl:{}]", packageName, downloadUrl);
		try {
			String paperId = getQueryParam(downloadUrl, "paperid");
			String pushKind = getQueryParam(downloadUrl, "push");
			String ua_action = null;
			// push=1 maps to flash_content and push=2 to wallpaper; anything else, including an
			// absent value, leaves ua_action null.
			if ("1".equals(pushKind)) {
				ua_action = "flash_content";
			} else if ("2".equals(pushKind)) {
				ua_action = "wallpaper";
			} else {
				logger.verboseWithAuthor(LogModule.liujianghui, "PUSH = {}", pushKind);
			}
			String fileName = getRealFileName2(downloadUrl);
			return reportFlashClick(packageName, downloadUrl, fileName, paperId, ua_action);
		} catch (Exception e) {
			logger.verboseWithAuthor(LogModule.mafengyang, "");
			return false;
		}
	}

	private static boolean reportFlashClick(String packageName, String downloadUrl, String fileName, String paperId, String ua_action) {
		Map<String, String> params;
		String url;
		try {
			logger.info("[flash_click_apk] [downloadUrl:{}] [packageName:{}]", downloadUrl, packageName);
			// When the package has a launcher activity, it is opened and the event reported, and
			// no download is dispatched.
			if (ActivityLauncher.launchPackage(packageName, LockScreenController.getAppContext())) {
				params = new HashMap<String, String>(3);
				params.put("ua_action", ua_action);
				params.put("id", paperId);
				LockScreenControllerAccessor.getInstance().getConfig().reportEvent("apk_flash_open", params);
				return true;
			}
			if (null != downloadUrl) {
				url = appendTrackingParams(downloadUrl);
			} else {
				url = downloadUrl;
			}

			LockScreenControllerAccessor.getInstance().getEventCallback().dispatch(url, fileName, paperId, ua_action, packageName);
			return true;
		} catch (Exception e) {
			logger.verboseWithAuthor(LogModule.liujianghui, "", e);
		}
		return false;
	}

	private static String appendTrackingParams(String downloadUrl) {
		StringBuilder buf = new StringBuilder(downloadUrl);
		// verify push
		if (!downloadUrl.contains("push=")) {
			if (downloadUrl.indexOf("?") > 0) {
				buf.append("&push=2");
			} else {
				buf.append("?push=2");
			}
		}

		ConfigStore config = LockScreenControllerAccessor.getInstance().getConfig();
		String gtype = config.getId();
		String gver = config.getVersion();
		// append sv and az
		buf.append("&sv=");
		buf.append(gtype);
		buf.append("&az=");
		buf.append(gver);

		return buf.toString();
	}

	private static String getQueryParam(String url, String key) {
		String namePrefix = "?" + key + "=";
		String namePrefixInternal = "&" + key + "=";
		// Prefers "&key=" over "?key=". Both prefixes are one character long, so adding
		// namePrefixInternal.length() skips either. For example, with key push,
		// "u?paperid=7&push=2" gives "2". A match at index 0 is ignored because the test is > 0.
		if (null != url && (url.indexOf(namePrefixInternal) > 0 || url.indexOf(namePrefix) > 0)) {
			int start = url.indexOf(namePrefixInternal);
			if (start < 0) {
				start = url.indexOf(namePrefix);
			}
			start += namePrefixInternal.length();
			int end = url.indexOf("&", start);
			if (end < 0) {
				end = url.length();
			}
			return url.substring(start, end);
		} else {
			return null;
		}
	}

	private static String getRealFileName2(String url) {
		String lockappName = null;
		try {
			logger.verbose("[getRealFileName(.)] [url:{}]", url);
			URI myURI = new URI(url);
			String path = myURI.getPath();
			if (path.contains("/")) {
				if (path.contains(".apk")) {
					int end = path.indexOf(".apk");
					lockappName = path.substring(path.lastIndexOf("/") + 1, end + ".apk".length());
				} else {
					lockappName = path.substring(path.lastIndexOf("/") + 1);
				}
			} else {
				lockappName = path;
			}
		} catch (URISyntaxException e) {
			logger.verboseWithAuthor(LogModule.nibaogang, "[getRealFileName(.)]", e);
		}
		return lockappName;
	}
}
