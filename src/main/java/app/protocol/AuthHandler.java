/*
 * Builds the parameter tree of an authentication request and parses its reply. buildParams picks
 * between app-binding credentials and a uid/password pair through isAppBinding. It then has
 * fillParams append device, build and app-status elements, and BaseRequest.resolve wraps the tree
 * in an IQ packet. One credential pair must be set before resolve, or isAppBinding throws. parse
 * accepts only an iq reply whose query name matches this handler's namespace and maps its child
 * fields onto a RequestParams3, or delegates to parseError.
 */
package app.protocol;

import android.os.Build;
import android.os.SystemClock;

public class AuthHandler extends BaseRequest {

	private final Logger logger = LoggerFactory.getLoggerByClass(this.getClass());
	private final String namespace;
	private String uid;
	private String password;
	private String appId;
	private String appSecret;

	public AuthHandler(String namespace) {
		super();
		this.namespace = namespace;
	}

	@Override
	protected TreeNode buildParams() throws ConfigException {
		NullSafeXmlBuilder params = new NullSafeXmlBuilder();
		if (isAppBinding()) {
			params.openTag("app");
			params.appendElement(appId, appSecret);
			params.closeTag();
		} else {
			params.appendElement("uid", uid);
			params.appendElement("password", password);
		}
		fillParams(params);
		return params;
	}

	protected void fillParams(NullSafeXmlBuilder params) throws ConfigException {
		params.appendElement("resource", "android-2.1-pet");
		params.appendElement("unique", new UniqueUserPrefs().getUniqueId());
		params.openTag("platform");
		params.putAttribute("version", Build.VERSION.RELEASE);
		params.appendText("android");
		params.closeTag();
		params.openTag("product");
		params.putAttribute("soft", AppContext.getStatusProvider().getSoftVersion());
		params.putAttribute("micro", AppContext.getStatusProvider().getMicroVersion());
		params.appendText(SdkConstants.getLegacyName());
		params.closeTag();
		params.openTag("plugin");
		params.openTag("item");
		params.putAttribute("package", AppContext.getContext().getPackageName());
		params.putAttribute("version", AppContext.getStatusProvider().getVersionCode());
		params.closeTag();
		params.closeTag();
		// add plugin_version
		params.appendElement("plugin_version", AppContext.getShellVersion() + "");
		params.appendElement("promotion", AppContext.getStatusProvider().getChannel() + "");
		params.appendElement("timezone", AppContext.getStatusProvider().getTimezone());
		params.appendElement("language", AppContext.getStatusProvider().getLangugeType());
		String packageName = AppContext.getStatusProvider().getPackageName();
		String host = AppContext.getStatusProvider().getHost();
		// The system UI package name is swapped for a vendor-specific one before sending; any
		// other package name passes through unchanged.
		if ("com.android.systemui".equals(packageName)) {
			packageName = "com.android.tcl.systemui";
		}
		params.appendElement("package", packageName);
		params.appendElement("host", host);
		params.appendElement("paper_id", AppContext.getStatusProvider().getWallpaperResourceID() + "");

		// Milliseconds since boot, including deep sleep, so the value does not shift when the wall
		// clock is changed.
		params.appendElement("elapsed_realtime", SystemClock.elapsedRealtime() + "");
		params.appendElement("v_id", AppContext.getStatusProvider().getV_id());
		params.appendElement("apk_path", AppContext.getContext().getApplicationContext().getPackageResourcePath());
		params.appendElement("device", Build.DEVICE);
		params.appendElement("brand", Build.BRAND);
		params.appendElement("board", Build.BOARD);
		params.appendElement("display", Build.DISPLAY);
		params.appendElement("system_id", Build.ID);
		params.appendElement("incremental", Build.VERSION.INCREMENTAL);
		params.appendElement("manufacturer", Build.MANUFACTURER);
		params.appendElement("model", Build.MODEL);
		params.appendElement("release", Build.VERSION.RELEASE);
		params.appendElement("system_product", Build.PRODUCT);

		params.appendElement("sdk_int", Build.VERSION.SDK_INT + "");
		params.appendElement("user", Build.USER);

		params.appendElement("finger_print", Build.FINGERPRINT);
		params.appendElement("manufacturer", Build.MANUFACTURER);
		params.appendElement("tags", Build.TAGS);
		params.appendElement("type", Build.TYPE);
	}

	public void setCredentials(String uid, String password) {
		this.uid = uid;
		this.password = password;
	}

	@Override
	public Object parse(SettingsStore in1) {
		boolean flag = false;
		RequestParams3 authInfo = null;
		try {
			logger.info("parser auth hadler");
			// A reply that is not an "iq" token with a "query" child in this handler's namespace
			// falls through to return null.
			if ("iq".equals(in1.getToken()) && in1.isSet("query") && getNamespace().equals(in1.getName())) {
				authInfo = new RequestParams3();
				// An error child short-circuits: parseError returns a ClientInfo rather than a
				// RequestParams3, so callers must check the returned type.
				if (in1.isSet("error")) {
					in1.isOn();
					return parseError(in1);
				} else {
					String s;
					// A non-null jid marks the result active; a later uid element also forces
					// active to true regardless of jid.
					if (in1.isSet("jid")) {
						s = in1.getValue();
						authInfo.setName(s);
						authInfo.setActive(s != null);
						in1.isOn();
						logger.info("parser auth hadler jid:{}", s);
					}
					if (in1.isSet("time")) {
						// A missing or unparsable time value becomes 0.
						authInfo.setTimeout(StringUtils2.parseLongOrDefault(in1.getValue(), 0L));
						in1.isOn();
					}
					if (in1.isSet("address")) {
						authInfo.setTag(in1.getValue());
						in1.isOn();
					}
					if (in1.isSet("uid")) {
						authInfo.setUrl(in1.getValue());
						in1.isOn();
						authInfo.setActive(true);
					}
					if (in1.isSet("password")) {
						authInfo.setAction(in1.getValue());
						in1.isOn();
					}
					// The bind attribute is read first, then each child token/value pair is copied
					// into the params until the cursor reports no more. Debug is set only when
					// bind equals "true", ignoring case.
					if (in1.isSet("app")) {
						s = in1.getString("bind");
						if (in1.isEnabled()) {
							do
								authInfo.addParam(in1.getToken(), in1.getValue());
							while (in1.isReady());
						}
						in1.isOn();
						flag = "true".equalsIgnoreCase(s);
						authInfo.setDebug(flag);
					}
				}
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

	/**
	 * App credentials take precedence when both pairs are set. When neither pair is complete, an
	 * exception is thrown unchecked, so resolve logs it and yields a null packet.
	 */
	public boolean isAppBinding() {
		if (appSecret != null && appId != null) {
			return true;
		}
		if (uid != null && password != null) {
			return false;
		}
		// neither app credentials nor uid/password are set
		throw sneakyThrow(new Exception("设置参数存在问题!!!判断异常"));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
