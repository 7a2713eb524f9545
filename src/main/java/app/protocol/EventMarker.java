/*
 * Marks event objects that only report which event they belong to.
 */
package app.protocol;

public interface EventMarker extends EventProvider
{
}
