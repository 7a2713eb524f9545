/*
 * Writes XML text into one buffer step by step, guided by a state byte and a stack of open tag
 * names. Each writing method checks and updates that state, so attributes and text are only
 * accepted directly after a start tag. getId closes every open tag and freezes the builder. For
 * example, openTag("a"), appendAttribute("k","v"), appendText("t") and closeTag() yield <a
 * k="v">t</a>.
 */
package app.protocol;

import java.util.Stack;

class XmlBuilder implements TreeNode{
    protected XmlBuilder(String rootTag) {
        // The protected constructor never asks for a declaration or indentation, so for every
        // instance made through it indentBuffer stays null and appendIndent writes nothing.
        this(rootTag, false, null, false);
    }

    private XmlBuilder(String rootTag, boolean withHeader, StringBuilder indentBuffer, boolean indentEnabled) {
        this.rootTag = rootTag;
        buffer = new StringBuilder();
        tagStack = new Stack<String>();
        this.indentEnabled = indentEnabled;
        if (indentEnabled) {
            if (indentBuffer != null) {
                this.indentBuffer = indentBuffer;
            } else {
                this.indentBuffer = new StringBuilder();
            }
        }
        if (withHeader) {
            appendXmlDeclaration();
        }
        // A non-empty root tag is opened at once and stays on the stack until closeAll or getId
        // closes it.
        if (!XmlEscaper.isEmpty(rootTag)) {
            openTag(rootTag);
        }
    }

    private boolean indentEnabled = false;

    private StringBuilder indentBuffer;

    private String rootTag;

    private StringBuilder buffer;

    private Stack<String> tagStack;

    /**
     * State codes: 0 means the start tag is still open with no '>' yet, 1 text written, 2 child or
     * raw content written, 3 after a close tag or nothing yet, and 4 finished by getId.
     */
    private byte state = 3;

    public void closeAll() {
        while (tagStack.size() > 0) {
            closeTag();
        }
    }

    public void attachChild(TreeNode segement) throws ConfigException {
        if (segement == null) {
            throw new NullPointerException("Can't append an null segement");
        }
        if (isFinished()) {
            throw new ConfigException("Can't operate a finished packet");
        }
        // A pending start tag is ended with '>' before child markup is added; for an XmlBuilder
        // child, calling its getId also closes and finishes that child.
        if (state == 0) {
            buffer.append('>');
        }
        buffer.append(segement.getId());
        state = 2;
    }

    public void appendText(String text) throws ConfigException {
        if (text == null) {
            throw new NullPointerException("Can't append an null text");
        }
        // Text is only allowed right after openTag, so a second text or text after a child throws;
        // this check runs first, so a finished builder reports this message too.
        if (state > 0) {
            throw new ConfigException("Can't append a text behind a closed tag or a text(cdata)");
        }
        if (isFinished()) {
            throw new ConfigException("Can't operate a finished packet");
        }
        buffer.append('>');
        buffer.append(XmlEscaper.escapeHtml(text));
        state = 1;
    }

    public void appendAttribute(String key, String value) throws ConfigException {
        // Attributes are only accepted while the start tag is still open; an empty key or null
        // value throws rather than being skipped.
        if (state > 0 || XmlEscaper.isEmpty(key) || value == null) {
            throw new ConfigException("Can't append an attribute behind a closed tag or a text(cdata) or null key(value)");
        }
        if (isFinished()) {
            throw new ConfigException("Can't operate a finished packet");
        }
        buffer.append(' ');
        buffer.append(XmlEscaper.escapeHtml(key));
        buffer.append("=\"");
        buffer.append(XmlEscaper.escapeHtml(value));
        buffer.append('"');
    }

    public void appendIndent(boolean startNewLine) {
        if (indentEnabled) {
            if (startNewLine && buffer.length() > 0) {
                buffer.append('\n');
            }
            buffer.append(indentBuffer.toString());
        }
    }

    public void openTag(String tag) {
        if (XmlEscaper.isEmpty(tag)) {
            throw new NullPointerException("Can't append an null tag");
        }
        if (isFinished()) {
            return;
        }
        if (state == 0) {
            buffer.append('>');
        }
        appendIndent(true);
        String escapedTag = XmlEscaper.escapeHtml(tag);
        buffer.append('<');
        buffer.append(escapedTag);
        tagStack.push(escapedTag);
        if (indentEnabled) {
            indentBuffer.append(' ');
        }
        state = 0;
    }

    public void appendElement(String tag, String text) throws ConfigException {
        if (tag == null || text == null) {
            return;
        }
        openTag(tag);
        appendText(text);
        closeTag();
    }

    public boolean isFinished() {
        return state == 4;
    }

    public void appendXmlDeclaration() {
        buffer.append("<?xml version=\"1.0\" encoding=\"").append("UTF-8").append("\"?>");
    }

    public void appendNamespace(String ns) throws ConfigException {
        appendAttribute("xmlns", ns);
    }

    public void closeTag() {
        if (isFinished()) {
            return;
        }
        if (indentEnabled && indentBuffer.length() > 0) {
            indentBuffer.deleteCharAt(0);
        }
        // State 0 means the element got no content, so it is written as <tag/>; states 2 and 3 put
        // the end tag on its own indented line, while state 1 keeps it right after the text.
        if (state == 1) {
            buffer.append("</");
            buffer.append(tagStack.pop());
            buffer.append('>');
        } else if (state == 2) {
            appendIndent(true);
            buffer.append("</");
            buffer.append(tagStack.pop());
            buffer.append('>');
        } else if (state == 3) {
            appendIndent(true);
            buffer.append("</");
            buffer.append(tagStack.pop());
            buffer.append('>');
        } else {
            buffer.append("/>");
            tagStack.pop();
        }
        state = 3;
    }

    public void setName(String segement) throws ConfigException {
        if (segement == null) {
            throw new NullPointerException("Can't append an null segement");
        }
        if (isFinished()) {
            throw new ConfigException("Can't operate a finished packet");
        }
        if (state == 0) {
            buffer.append('>');
        }
        // The string is appended as given, without escaping, unlike text and attribute values.
        buffer.append(segement);
        state = 2;
    }

    @Override
    public String getId() {
        try {
            // closeAll runs only on the first call; the finally block marks the builder finished
            // even if closing throws, and later calls return the same buffer.
            if (state < 4 && tagStack.size() > 0) {
                closeAll();
            }
            return buffer.toString();
        } finally {
            state = 4;
        }
    }

    @Override
    public String toString() {
        return getId();
    }
}
