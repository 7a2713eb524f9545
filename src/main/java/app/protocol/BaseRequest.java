/*
 * Shared base for request handlers. resolve turns a request type into an IQ get packet carrying a
 * per-instance client token, the subclass namespace and the subclass-built parameter tree.
 * Subclasses may override getBaseUrl and the proxy host and port, and parseError turns an error
 * reply into a ClientInfo.
 */
package app.protocol;

public abstract class BaseRequest implements Request2 {

	private final Logger logger = LoggerFactory.getLoggerByClass(BaseRequest.class);

	/**
	 * Assigned once per instance at construction, so every packet this handler resolves carries
	 * the same token.
	 */
	private String clientToken = IdGenerator.getInstance().nextId();

	@Override
	public ResponseHandler resolve(String type) {
		IqPacket iqpacket = null;
		if (getBaseUrl() != null) {
			// With a base URL, everything before the first dot in type is replaced. For example,
			// base "x" and type "a.b.c" give "x.b.c". The type must contain a dot here, or
			// substring receives -1 and throws outside the try.
			type = getBaseUrl() + type.substring(type.indexOf('.'));
		}
		try {
			iqpacket = new IqPacket(null, type, IqPacket.IqType.get);
			iqpacket.setName(type);
			iqpacket.setClientToken(clientToken);
			iqpacket.setNamespace(getNamespace());
			if (getProxyHost() != null) {
				iqpacket.setMethod(getProxyHost(), getProxyPort());
			}
			long begin = System.nanoTime();
			TreeNode node = buildParams();
			long end = System.nanoTime();
			// Dividing the nanosecond difference by 1000 gives microseconds for the log line.
			long useTime = (end - begin) / 1000;
			logger.info("create segment {} use time:{}us", this.getClass(), useTime);
			iqpacket.attachChild(node);
		} catch (Exception e) {
			logger.errorAuthored(LogTag.nibaogang, "", e);
			iqpacket = null;
		}
		return iqpacket;
	}

	protected abstract String getNamespace();

	protected String getBaseUrl() {
		return null;
	}

	protected abstract TreeNode buildParams() throws ConfigException;

	protected String getProxyHost() {
		return null;
	}

	protected int getProxyPort() {
		return 0;
	}

	protected ClientInfo parseError(SettingsStore in1) throws ProtocolException {
		ClientInfo errorMessage = new ClientInfo();
		if (in1.isSet("error")) {
			if (in1.isSet("info")) {
				errorMessage.onFailure(in1.getString("code"));
				errorMessage.onSuccess(in1.getString("key"));
				errorMessage.setChannel(in1.getValue());
				in1.isOn();
			}
			if (in1.isSet("massage")) {
				errorMessage.setImei(in1.getValue());
			}
		} else {
			errorMessage.onSuccess("unknown");
			errorMessage.setChannel("unknown");
			errorMessage.setImei("unknown");
		}
		return errorMessage;
	}

	public String getClientToken() {
		return clientToken;
	}

}
