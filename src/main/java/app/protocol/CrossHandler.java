/*
 * Handles an engine action map for one event and may return an answering action.
 */
package app.protocol;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public interface CrossHandler extends EventProvider
{
	IAction handle(IActionMap map);
}
