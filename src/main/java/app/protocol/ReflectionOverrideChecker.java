package app.protocol;

/**
 * A check (check_ui_thread) that the app's resources were not replaced by another class through
 * reflection; a replacement is logged.
 */
public class ReflectionOverrideChecker extends Thread {

    private static final Logger log = LoggerFactory.getLoggerByClass(ReflectionOverrideChecker.class);

    @Override
    public void run() {
        Class resources = AppContext.getContext().getResources().getClass();
        if (resources != android.content.res.Resources.class) {
            log.warn("resources overridden by {}", resources.getName());
        }
    }
}
