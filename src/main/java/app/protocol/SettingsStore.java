package app.protocol;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * One packet of a reply (e.g. an iq stanza) with a cursor that starts at its root element and
 * moves down with isSet.
 */
public class SettingsStore {

    private final Element root;
    private Element current;

    public SettingsStore(Element root) {
        this.root = root;
        this.current = root;
    }

    /** True when the packet's root element has that name. */
    public boolean hasKey(String name) {
        return name != null && name.equals(root.getTagName());
    }

    public String getName() {
        return root.getTagName();
    }

    /** The current element's tag name. */
    public String getToken() {
        return current.getTagName();
    }

    /** The attribute of the current element, or null. */
    public String getString(String name) {
        return current.hasAttribute(name) ? current.getAttribute(name) : null;
    }

    private static Element find(Element from, String name) {
        NodeList nodes = from.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    /** Moves to the first element of that name below the current one; false leaves the cursor. */
    public boolean isSet(String name) {
        Element found = find(current, name);
        if (found != null) {
            current = found;
        }
        return found != null;
    }

    /** The namespace (xmlns) of the first element of that name in the packet. */
    public String getNameFor(String name) {
        Element found = find(root, name);
        return found == null || !found.hasAttribute("xmlns") ? null : found.getAttribute("xmlns");
    }

    /** The text of the current element. */
    public String getValue() {
        return current.getTextContent();
    }

    /** Moves to the current element's first child element; false when it has none. */
    public boolean isEnabled() {
        Element child = XmlDocument.firstChild(current, null);
        if (child != null) {
            current = child;
        }
        return child != null;
    }

    /** Moves to the next sibling element; false when there is none. */
    public boolean isReady() {
        Node node = current.getNextSibling();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        if (node != null) {
            current = (Element) node;
        }
        return node != null;
    }

    /** Moves back to the parent element; false at the packet's root. */
    public boolean isOn() {
        if (current == root) {
            return false;
        }
        current = (Element) current.getParentNode();
        return true;
    }

    /** The current element, with its children, as XML text. */
    public String getHost() {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(current), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new ResponseException("bad_response", e.getMessage());
        }
    }

    @Override
    public String toString() {
        return getName() + ":" + getToken();
    }
}
