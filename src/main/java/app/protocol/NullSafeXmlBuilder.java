/*
 * Variant of XmlBuilder with no root tag that silently skips null text, attribute values, tags and
 * element text instead of throwing, and rethrows ConfigException from attribute and element writes
 * as an unchecked RuntimeException.
 */
package app.protocol;

public class NullSafeXmlBuilder extends XmlBuilder {

    public NullSafeXmlBuilder() {
        super(null);
    }

    @Override
    public void appendText(String text) throws ConfigException {
        if(text!=null){
            super.appendText(text);
        }
    }

    /**
     * Any non-null value is written through its toString, so numbers and enums can be passed
     * directly.
     */
    public void putAttribute(String name, Object value) {
        if(value!=null){
            appendAttribute(name, value.toString());
        }
    }

    @Override
    public void appendAttribute(String key, String value) {
        if(value!=null){
            try {
                super.appendAttribute(key, value);
            } catch (ConfigException e) {
                throw new  RuntimeException(e);
            }
        }
    }

    @Override
    public void appendElement(String tag, String text) {
        if(tag!=null && text!=null){
            try {
                super.appendElement(tag, text);
            } catch (ConfigException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
