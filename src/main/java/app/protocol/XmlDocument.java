package app.protocol;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A parsed XML document with a cursor (DOM based).
 */
public class XmlDocument implements XmlNavigator {

    private final Element root;
    private Element current;

    public XmlDocument(String xml) throws ProtocolException {
        this(xml == null ? null : xml.getBytes(StandardCharsets.UTF_8));
    }

    public XmlDocument(byte[] xml) throws ProtocolException {
        try {
            root = parse(xml);
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
        current = root;
    }

    public static Element parse(String xml) throws Exception {
        return parse(xml.getBytes(StandardCharsets.UTF_8));
    }

    public static Element parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    static Element firstChild(Element element, String name) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(node.getNodeName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    @Override
    public String getRootName() {
        return root.getTagName();
    }

    @Override
    public String getAttribute(String name) {
        return current.hasAttribute(name) ? current.getAttribute(name) : null;
    }

    @Override
    public boolean moveToChild(String name) {
        Element child = firstChild(current, name);
        if (child != null) {
            current = child;
        }
        return child != null;
    }

    @Override
    public String getChildText(String name) {
        Element child = firstChild(current, name);
        return child == null ? null : child.getTextContent();
    }
}
