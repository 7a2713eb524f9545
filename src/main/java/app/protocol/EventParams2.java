package app.protocol;

/**
 * The attributes of one usage event, in insertion order; the tag names the module it comes from.
 */
public class EventParams2 extends OrderedMap {

	public EventParams2 setTag(String tag) {
		put("ua_tag", tag);
		return this;
	}
}
