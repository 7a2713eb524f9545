package app.protocol;

/**
 * Records usage events: each event's attributes go to the statistics module under "ua_event".
 */
public class EventReporter {

	public static EventParams2 getTracker() {
		return new EventParams2();
	}

	public static void trackEvent(EventType type, EventParams2 params) {
		trackEventName(type.name(), params);
	}

	public static void trackEventName(String name, EventParams2 params) {
		params.put("ua_event", name);
		AppContext.getStatisticsProvider().append(params);
	}
}
