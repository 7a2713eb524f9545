package app.protocol;

/**
 * Base of the stanzas the client writes: the root tag with its id and to attributes, built once
 * into an XmlBuilder, and a content fragment appended inside it.
 */
public abstract class ResponseHandler {

    private final String rootTag;
    private XmlBuilder builder;
    private String id;
    private String to;
    private String content;

    protected ResponseHandler(String rootTag) {
        this.rootTag = rootTag;
    }

    protected XmlBuilder builder() {
        return builder;
    }

    protected boolean isBuilt() {
        return builder != null;
    }

    /** Starts the stanza: the root tag with the id and to attributes that are set. */
    protected void initBuilder() {
        builder = new NullSafeXmlBuilder();
        builder.openTag(rootTag);
        ((NullSafeXmlBuilder) builder).putAttribute("id", id);
        ((NullSafeXmlBuilder) builder).putAttribute("to", to);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The target the packet is resolved for; written as its "to". */
    public void setName(String name) {
        this.to = name;
    }

    /** The requesting client's token identifies the packet: it is its id. */
    public void setClientToken(String token) {
        this.id = token;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /** The child's text becomes the packet's content. */
    public void attachChild(TreeNode child) throws ConfigException {
        if (child != null) {
            this.content = child.getId();
        }
    }

    /** The content is written when the stanza is built, never before. */
    protected boolean isContentAttached() {
        return false;
    }
}
