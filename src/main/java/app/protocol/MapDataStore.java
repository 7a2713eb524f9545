/*
 * Keeps DataStore entries in a ConcurrentHashMap. The node name reads "unknown" until setNodeName
 * is called, and the format is always reported as XML.
 */
package app.protocol;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MapDataStore implements DataStore {
	private final Map cache = new ConcurrentHashMap();
	private String name = "unknown";

	@Override
	public Class resolveClass(String key, int type) {
		// No class is resolved for any key or type; the result is always null.
		return null;
	}

	@Override
	public Object get(String key) {
		return this.cache.get(key);
	}

	@Override
	public Set keys() {
		// Returns the map's live key-set view, not a snapshot, so later puts appear in it.
		return this.cache.keySet();
	}

	@Override
	public boolean put(String key, Object value) {
		// ConcurrentHashMap rejects null values, so a null value is skipped and any old entry is
		// kept. Put still returns true either way.
		if (value != null) {
			this.cache.put(key, value);
		}
		return true;
	}

	@Override
	public String getNodeName() {
		return this.name;
	}

	@Override
	public void setNodeName(String name) {
		this.name = name;
	}

	@Override
	public DataFormat getFormat() {
		return DataFormat.xml;
	}

	@Override
	public Class getValueClass(String key) {
		Object value = get(key);
		return value == null ? null : value.getClass();
	}
}
