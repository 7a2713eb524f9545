/*
 * Defines a keyed value store that has a node name and a reported format, and can give the class
 * of each key's value.
 */
package app.protocol;

import java.util.Set;

public interface DataStore {

    public Class resolveClass(String key, int i);

    public Object get(String key);

    public Set keys();

    public boolean put(String key, Object value);

    public String getNodeName();

    public void setNodeName(String name);

    public DataFormat getFormat();

    public Class getValueClass(String key);

}
