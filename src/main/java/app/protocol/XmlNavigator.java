package app.protocol;

/**
 * A cursor over a parsed XML document, starting at the root element.
 */
public interface XmlNavigator {

    String getRootName();

    /** The attribute of the current element, or null. */
    String getAttribute(String name);

    /** Moves to the current element's first child of that name; false leaves the cursor. */
    boolean moveToChild(String name);

    /** The text of the current element's first child of that name, or null. */
    String getChildText(String name);
}
