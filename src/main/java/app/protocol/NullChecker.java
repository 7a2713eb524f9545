/*
 * Reports null arguments: each null element either throws or, with the default setting, is logged
 * with a new Exception so that the caller's stack trace is recorded.
 */
package app.protocol;

public class NullChecker {

    private static Logger log = LoggerFactory.getLoggerByClass(NullChecker.class);

    private static boolean throwOnNull = false;

    public static void checkNotNull(Object... objects) {
        if (objects != null) {
            for (Object object : objects) {
                if (object == null) {
                    if (throwOnNull) {
                        throw new RuntimeException();
                    } else {
                        log.errorAuthored(LogTag.nibaogang, new Exception());
                    }
                }
            }
        }
    }
}
