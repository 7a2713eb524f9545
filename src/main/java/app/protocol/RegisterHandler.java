/*
 * Builds a registration request and parses the uid/password pair it returns. buildParams always
 * calls fillParams, which appends the same kind of device, build and app-status elements as the
 * authentication request plus screen size. BaseRequest.resolve wraps them in an IQ packet.
 * parseRegister stores the reply's uid as access token and password as refresh token in an
 * AuthInfo, and yields null when either is absent.
 */
package app.protocol;

import android.os.Build;
import android.os.SystemClock;

public class RegisterHandler extends BaseRequest {

    private final Logger logger = LoggerFactory
            .getLoggerByClass(this.getClass());
    private final String namespace;

	public RegisterHandler(String namespace) {
		super();
		this.namespace = namespace;
	}

	@Override
	protected TreeNode buildParams() throws ConfigException {
		NullSafeXmlBuilder params = new NullSafeXmlBuilder();
		fillParams(params);
		return params;
	}

	protected void fillParams(NullSafeXmlBuilder params)
			throws ConfigException {
		params.appendElement("resource", "android-2.1-pet");
		params.appendElement("unique", new UniqueUserPrefs().getUniqueId());
		params.openTag("platform");
		params.putAttribute("version", android.os.Build.VERSION.RELEASE);
		params.appendText("android");
		params.closeTag();
		params.openTag("product");
		params.putAttribute("soft", AppContext.getStatusProvider().getSoftVersion());
		params.putAttribute("micro", AppContext.getStatusProvider().getMicroVersion());
        params.appendText(SdkConstants.getLegacyName());
		params.closeTag();
		// add plugin_version
		params.appendElement("plugin_version", AppContext.getShellVersion() + "");
		params.appendElement("promotion", AppContext.getStatusProvider().getChannel() + "");
		params.appendElement("timezone", AppContext.getStatusProvider().getTimezone());
		params.appendElement("language", AppContext.getStatusProvider().getLangugeType());
		String packageName = AppContext.getStatusProvider().getPackageName();
		String host = AppContext.getStatusProvider().getHost();
		// The system UI package name is swapped for a vendor-specific one; other names pass
		// through unchanged.
		if("com.android.systemui".equals(packageName)){
			packageName = "com.android.tcl.systemui";
		}
		params.appendElement("package", packageName);
		params.appendElement("host", host);
		params.appendElement("paper_id", AppContext.getStatusProvider().getWallpaperResourceID() + "");
		// Screen width and height are sent as decimal pixel counts; the authentication request
		// does not include them.
		params.appendElement("screen_width", String.valueOf(AppContext.getStatusProvider().getWidthPixels()));
		params.appendElement("screen_height", String.valueOf(AppContext.getStatusProvider().getHeightPixels()));
		params.appendElement("elapsed_realtime", SystemClock.elapsedRealtime() + "");
		params.appendElement("apk_path", AppContext.getContext().getApplicationContext().getPackageResourcePath());
		params.appendElement("device", Build.DEVICE);
		params.appendElement("brand", Build.BRAND);
		params.appendElement("board", Build.BOARD);
		params.appendElement("display", Build.DISPLAY);
		params.appendElement("system_id", Build.ID);
		params.appendElement("incremental", Build.VERSION.INCREMENTAL);
		params.appendElement("manufacturer", Build.MANUFACTURER);
		params.appendElement("model", Build.MODEL);
		params.appendElement("system_product", Build.PRODUCT);
		params.appendElement("release", Build.VERSION.RELEASE);
		params.appendElement("sdk_int", Build.VERSION.SDK_INT + "");
		params.appendElement("user", Build.USER);

		params.appendElement("finger_print", Build.FINGERPRINT);
		params.appendElement("manufacturer",Build.MANUFACTURER);
		params.appendElement("tags", Build.TAGS);
		params.appendElement("type", Build.TYPE);
	}

	@Override
	public Object parse(SettingsStore in1) {
		// Returns Object so that the AuthInfo, or null, from parseRegister passes through
		// unchanged.
		return parseRegister(in1);
	}

	public AuthInfo parseRegister(SettingsStore in1) {
		AuthInfo authInfo = new AuthInfo();
		try {
			// A reply that is not iq with a query child returns null without raising an exception.
			if ("iq".equals(in1.getToken()) && in1.isSet("query")) {
				String s;
				if (in1.isSet("uid")) {
					s = in1.getValue();
					// A missing uid, as element or as value, throws inside the try, so it is
					// logged and null is returned.
					if (s == null) {
						throw new Exception(
								"[Register] 解析失败,返回 :解析不到uid的值");
					}
					authInfo.setAccessToken(s);
					in1.isOn();
				} else {
					throw new Exception(
							"[Register] 解析失败,返回 :解析不到uid的值");
				}
				// The result of isSet is ignored and getValue is read regardless; a null value
				// counts as a failed parse.
				in1.isSet("password");
				s = in1.getValue();
				if (s == null) {
					throw new Exception(
							"[Register] 解析失败,返回 :解析不到password的值");
				}
				authInfo.setRefreshToken(s);
				return authInfo;
			}
		} catch (Exception e) {
			logger.errorAuthored(LogTag.nibaogang, "", e);
		}
		return null;

	}

	@Override
	protected String getNamespace() {
		return namespace;
	}

}
