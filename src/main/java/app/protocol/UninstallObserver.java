package app.protocol;

/**
 * Watching the app's own removal would need a native watcher process, which this build does not
 * carry: observing only records that it was asked for.
 */
public class UninstallObserver {

    private static final UninstallObserver instance = new UninstallObserver();
    private static final Logger log = LoggerFactory.getLoggerByClass(UninstallObserver.class);

    public static UninstallObserver getInstance() {
        return instance;
    }

    public void startObserving() {
        log.info("uninstall observing is not available");
    }
}
