/*
 * Packages an action name and a battery level as a battery_change event and turns them into an
 * engine action map, with the level stored under the "power" key.
 */
package app.protocol;

import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IActionMap;

public class BatteryChangeEvent implements EventMarker
{
	private String action;

	private int battery;

	public BatteryChangeEvent(String action, int battery)
	{
		this.action = action;
		this.battery = battery;
	}

	public IActionMap toActionMap()
	{
		IActionMap actionMap = ActionCreator.createActionMap();
		actionMap.setAction(this.action);
		// Uses the constant's name, so EventType2.parse on the receiving side maps it back to
		// battery_change.
		actionMap.setEvent(EventType2.battery_change.name());
		actionMap.put(
				"power",
				ActionCreator.createIntegerAction(battery));
		return actionMap;
	}

	@Override
	public EventType2 getEvent()
	{
		return EventType2.battery_change;
	}
}
