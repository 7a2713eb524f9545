/*
 * Public subclass exposing XmlBuilder's root-tag constructor outside the package.
 */
package app.protocol;

public class TagWriter extends XmlBuilder{

    public TagWriter(String tag) {
        super(tag);
    }
}
