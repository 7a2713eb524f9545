/*
 * The two ways an event is delivered; EventType2 defaults to GET.
 */
package app.protocol;

public enum DeliveryMode
{
	PUSH,
	GET,
}
