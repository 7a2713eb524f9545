/*
 * Names the single event type an object belongs to; LockScreenController uses it as a registry
 * key.
 */
package app.protocol;

public interface EventProvider
{
	EventType2 getEvent();
}
