/*
 * Receives one event as five strings: category, action, label, value and extra.
 */
package app.protocol;

public interface EventCallback
{

	void dispatch(String category,
					String action,
					String label,
					String value,
					String extra);
}
