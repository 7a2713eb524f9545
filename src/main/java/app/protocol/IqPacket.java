/*
 * Models an iq packet whose id, recipient and type come from a constructor and whose namespace,
 * method and content are set afterwards. Nothing is serialized until getId. getId initializes the
 * inherited builder and adds the type attribute. It then adds a query element carrying the
 * namespace, a method element and the content, and returns the builder's id; toString returns the
 * same. A ConfigException in any appending step is logged and that step skipped, so the packet is
 * still produced without it.
 */
package app.protocol;

public class IqPacket extends ResponseHandler implements TreeNode {
    private static Logger log = LoggerFactory.getLoggerByClass(IqPacket.class);
    private IqPacket() {
        super(PacketKind.iq.name());
    }

    private void appendMethod(String name, int version) throws ConfigException {
        builder().openTag("method");
        builder().appendAttribute("name", name);
        // A version of 0 or below leaves the attribute out; setMethodName never touches the
        // version, so it stays 0 unless setMethod is used.
        if (version > 0) {
            builder().appendAttribute("version", String.valueOf(version));
        }
    }

    private void appendQuery(String namespace) throws ConfigException {
        builder().openTag("query");
        builder().appendAttribute("xmlns", namespace);
    }

    private String namespace;
    private String methodName;
    private int methodVersion;
    private IqType type;

    public IqPacket(String id, String to, IqType type) {
        super(PacketKind.iq.name());
        setId(id);
        setTo(to);
        this.type = type;
    }

    public IqPacket(String id, String to, String type) {
        super(PacketKind.iq.name());
        setId(id);
        setTo(to);
        // valueOf accepts only the exact names get, set, result or error; any other string throws
        // IllegalArgumentException, and null throws NullPointerException.
        this.type = IqType.valueOf(type);
    }

    public enum IqType {
        get, set, result, error;
    }

    public void setMethod(String method, int version) {
        methodName = method;
        methodVersion = version;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public String getId() {
        // Once the builder reports it is built, its id is returned without appending anything
        // again.
        if (this.isBuilt()){
            return builder().getId();
        }
        initBuilder();
        if (this.type != null) {
            try {
                builder().appendAttribute("type", type.name());
            } catch (ConfigException e) {
                log.errorAuthored(LogTag.nibaogang,"",e);
            }
        }
        if (!StringUtils2.isBlank(namespace)) {
            try {
                appendQuery(namespace);
            } catch (ConfigException e) {
                log.errorAuthored(LogTag.nibaogang,"",e);
            }
            // A method element is only added when a namespace is also present.
            if (!StringUtils2.isBlank(methodName)) {
                try {
                    appendMethod(methodName, methodVersion);
                } catch (ConfigException e) {
                    log.errorAuthored(LogTag.nibaogang,"",e);
                }
            }
        }
        // Content is added only when it is not blank and not already attached.
        if (!this.isContentAttached() && !StringUtils2.isBlank(getContent())) {
            try {
                builder().setName(getContent());
            } catch (ConfigException e) {
                log.errorAuthored(LogTag.nibaogang,"",e);
            }
        }
        return builder().getId();
    }

    @Override
    public String toString() {
        return getId();
    }

}
