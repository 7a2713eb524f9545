/*
 * Receives action maps for the event it names and returns nothing.
 */
package app.protocol;

import com.selrorix.plugin.card.impl.action.IActionMap;

public interface EventHandler extends EventProvider
{
	void onEvent(IActionMap map);
}
