/*
 * Lets one handler be registered under several events at once.
 */
package app.protocol;

public interface MultiEventHandler
{
	EventType2[] getEvents();
}
