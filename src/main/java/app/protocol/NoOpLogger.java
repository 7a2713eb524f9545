/*
 * Implements Logger2 with empty bodies, so callers given it by LoggerFactory2 for a null class or
 * tag can log without null checks. Nothing is formatted, written or sent to the event sink.
 */
package app.protocol;

class NoOpLogger implements Logger2 {
    @Override
    public void verboseWithAuthor(LogModule modul, String message, Throwable throwable) {

    }

    @Override
    public void verboseWithAuthor(LogModule modul, String message, Object... args) {

    }

    @Override
    public void verboseWithAuthor(LogModule modul, Throwable throwable) {

    }

    @Override
    public void verbose(String message, Throwable throwable) {

    }

    @Override
    public void verbose(String message, Object... args) {

    }

    @Override
    public void debug(String message, Throwable throwable) {

    }

    @Override
    public void debug(String message, Object... args) {

    }

    @Override
    public void info(String message, Object... args) {

    }

    @Override
    public void warn(String message, Object... args) {

    }
}
