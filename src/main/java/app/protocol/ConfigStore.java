/*
 * Gives a version and an id, and reports typed events with a parameter map.
 */
package app.protocol;

import java.util.Map;

public interface ConfigStore
{

	String getVersion();

	String getId();

	void reportEvent(String type, Map param);
}
