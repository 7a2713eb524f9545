/*
 * Sends a request described by a SourcePacketMeta and also acts as the timeout task for it. The
 * config supplies BaseRequest.resolve with base URL, proxy host and port, and namespace, and its
 * source is serialized as the parameter node. parse turns a reply into an error ClientInfo or a
 * DataStore built from XML. getRemaining counts down from construction time. When run is invoked,
 * it cancels itself with TaskExecutor and sends a time_out ClientInfo with code 501 to the
 * config's listeners.
 */
package app.protocol;

public class TimeoutHandler extends BaseRequest implements ProtocolHandler {

	private final Logger logger = LoggerFactory.getLoggerByClass(TimeoutHandler.class);

	private final SourcePacketMeta config;

	/**
	 * The default window is 20 seconds. setTimeout replaces it, but startTime keeps its
	 * construction value.
	 */
	private long timeoutMillis = 20 * 1000L;
	private long startTime = System.currentTimeMillis();

	public TimeoutHandler(SourcePacketMeta config) {
		this.config = config;
	}

	/**
	 * XML comes from the host field when the cursor reports enabled, otherwise from a "method"
	 * token's value; any other position yields null.
	 */
	private DataStore parseXml(SettingsStore in1) throws ProtocolException {
		String xml = null;
		if (in1.isEnabled()) {
			xml = in1.getHost();
		} else if ("method".equals(in1.getToken())) {
			xml = in1.getValue();
		} else {
			return null;
		}
		logger.debug("xml:{}", xml);
		return AppContext.getDocumentProvider().getDataHelper().createStore(xml);
	}

	@Override
	protected TreeNode buildParams() throws ConfigException {
		String params = null;
		NullSafeXmlBuilder node = null;
		ServerData source = config.getSource();
		// Without a source, a null parameter node is returned and attached.
		if (source != null) {
			params = AppContext.getDocumentProvider().getDataHelper().serialize(source);
			node = new NullSafeXmlBuilder();
			node.setName(params);
		}
		return node;
	}

	@Override
	public void setTimeout(long timeout) {
		this.timeoutMillis = timeout;
	}

	@Override
	public Object parse(SettingsStore in1) {
		try {
			String type = in1.getString("type");
			String from = in1.getString("from");
			String subDomain = null;
			if (from != null) {
				// subDomain is the text of from before the first '.'. A from without a dot is
				// taken whole.
				int dot = from.indexOf(".");
				subDomain = dot >= 0 ? from.substring(0, dot) : from;
			}
			logger.debug("from:{} type:{} subDomain:{}", from, type, subDomain);
			String nameSpace = in1.getNameFor("query");
			String method = null;
			if (in1.isSet("method")) {
				method = in1.getString("name");
			}
			logger.debug("xmlns : {} method : {}", nameSpace, method);
			long s = System.currentTimeMillis();
			logger.info("{} start {} type:{}", this.getClass().getName(), in1.getToken(), type);

			Object result = null;
			// Only a type of exactly "error" goes to parseError; every other type, including null,
			// is parsed as XML.
			if (IqPacket.IqType.error.name().equals(type)) {
				result = parseError(in1);
			} else {
				result = parseXml(in1);
			}

			long e = System.currentTimeMillis();
			logger.info("{} end cost time:{} result:{}", this.getClass().getName(), e - s, result);
			return result;
		} catch (Exception e) {
			logger.errorAuthored(LogTag.nibaogang, "", e);
		}
		return null;
	}

	@Override
	protected String getBaseUrl() {
		return config.getKey();
	}

	@Override
	protected String getProxyHost() {
		return config.getPath();
	}

	@Override
	protected int getProxyPort() {
		return config.getRevision();
	}

	@Override
	protected String getNamespace() {
		return config.getLabel();
	}

	public SourcePacketMeta getConfig() {
		return config;
	}

	@Override
	public PacketPayload getCallback() {
		return getConfig() != null ? getConfig().getListeners() : null;
	}

	@Override
	public long getRemaining() {
		// For example, a 20000 ms timeout with 5000 ms elapsed gives 15000. The result turns
		// negative once the window has passed.
		return timeoutMillis - (System.currentTimeMillis() - startTime);
	}

	@Override
	public void run() {
		// Cancels first so the executor does not fire this task again while the timeout is being
		// delivered.
		TaskExecutor.getInstance().cancel(this);
		PacketPayload callback = getCallback();
		logger.debug("handler:{} parser:{} callback:{}", this, config, callback);
		if (callback != null) {
			ResultCallback errorMessage = new ClientInfo();
			errorMessage.onSuccess("time_out");
			errorMessage.onFailure("501");
			try {
				// A failure inside the listener is logged and does not propagate out of run.
				callback.registerCallback(errorMessage);
			} catch (Exception e) {
				logger.errorAuthored(LogTag.nibaogang, e);
			}

		}
	}

}
