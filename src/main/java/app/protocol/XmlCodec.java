package app.protocol;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The protocol's XML data format: a store is an element named after its kind, each key a child
 * element holding text, one nested store, or (for a list) one element per item.
 */
public class XmlCodec extends AbstractSerializer {

    @Override
    public String serialize(DataStore store, StringTransformer transformer) {
        StringBuilder out = new StringBuilder();
        write(out, store, transformer);
        return out.toString();
    }

    private void write(StringBuilder out, DataStore store, StringTransformer transformer) {
        String name = store.getNodeName();
        out.append('<').append(name).append('>');
        for (Object k : store.keys()) {
            String key = (String) k;
            Object value = store.get(key);
            if (value == null) {
                continue;
            }
            out.append('<').append(key).append('>');
            if (value instanceof DataStore) {
                write(out, (DataStore) value, transformer);
            } else if (value instanceof Collection) {
                for (Object item : (Collection) value) {
                    if (item instanceof DataStore) {
                        write(out, (DataStore) item, transformer);
                    } else if (item != null) {
                        out.append("<item>").append(escape(apply(transformer, item.toString()))).append("</item>");
                    }
                }
            } else {
                out.append(escape(apply(transformer, value.toString())));
            }
            out.append("</").append(key).append('>');
        }
        out.append("</").append(name).append('>');
    }

    private static String apply(StringTransformer transformer, String value) {
        return transformer == null ? value : transformer.apply(value);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public DataStore createStore(String resource) {
        if (resource == null || resource.trim().length() == 0) {
            return null;
        }
        try {
            return read(XmlDocument.parse(resource.trim()));
        } catch (Exception e) {
            throw new ResponseException("bad_response", e.getMessage());
        }
    }

    private static List<Element> children(Element element) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    private DataStore read(Element element) {
        DataStore store = createInstance(element.getTagName());
        store.setNodeName(element.getTagName());
        for (Element child : children(element)) {
            String key = child.getTagName();
            List<Element> items = children(child);
            Class type = store.getValueClass(key);
            if (type != null && List.class.isAssignableFrom(type)) {
                List list = new ArrayList();
                for (Element item : items) {
                    list.add("item".equals(item.getTagName()) ? item.getTextContent() : read(item));
                }
                store.put(key, list);
            } else if (!items.isEmpty()) {
                store.put(key, read(items.get(0)));
            } else {
                store.put(key, child.getTextContent());
            }
        }
        return store;
    }
}
