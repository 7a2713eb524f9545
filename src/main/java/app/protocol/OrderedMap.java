/*
 * String-keyed map that remembers first insertion order. Putting an existing key replaces its
 * value but keeps its position. getKeys returns a copy, and keys are never removed.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedMap
{
	private final Map values = new HashMap();
	private final List keys = new ArrayList();

	public Object get(String key)
	{
		return values.get(key);
	}

	public List getKeys()
	{
		return new ArrayList(keys);
	}

	public void put(String key, Object value)
	{
		if (!values.containsKey(key))
		{
			keys.add(key);
		}
		values.put(key, value);
	}

	public int size()
	{
		return keys.size();
	}
}
