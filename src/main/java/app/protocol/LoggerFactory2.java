/*
 * Hands out one cached Logger2 per tag, or a no-op logger for a null class or tag. Also exposes
 * the flags and event sink that the Android logger checks on every call.
 */
package app.protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LoggerFactory2 {
    private static boolean enabled = true;
    private static boolean debuggable = true;
    public interface EventSink{
        public void onEvent(String evetType, String[][] list);
    } 
    private static EventSink listener;
    
    private static final Map loggers = new ConcurrentHashMap();
    private static final Logger2 noOpLogger = new NoOpLogger();

    
    /**
     * Keys on the simple name, so same-named classes in different packages share one logger.
     */
    public static Logger2 getLogger(final Class cls) {
        if (null == cls) return noOpLogger;
        return getLogger(cls.getSimpleName());
    }

    public static Logger2 getLogger(final String TAG) {
        if (null == TAG)
            return noOpLogger;

        Logger2 result = (Logger2) loggers.get(TAG);
        if (result == null) {
            result = new AndroidLogger2(TAG);
            loggers.put(TAG, result);
        }
        return result;
    }

	/**
	 * True only while both flags are set. Both start true.
	 */
	public static boolean isEnabled() {
        return debuggable && enabled;
    }
    
	public static EventSink getListener() {
		return listener;
	}

}
