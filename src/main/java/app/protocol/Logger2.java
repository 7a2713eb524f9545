/*
 * Declares the logging calls: author-tagged verbose calls plus per-level calls that take either a
 * throwable or "{}" format arguments.
 */
package app.protocol;

public interface Logger2 {
    public void verboseWithAuthor(LogModule modul, String message, Throwable throwable);
    public void verboseWithAuthor(LogModule modul, String message, Object... args);
    /**
     * Reports a throwable with no message.
     */
    public void verboseWithAuthor(LogModule modul, Throwable throwable);
    public void verbose(String message, Throwable throwable);
    public void verbose(String message, Object... args);
    public void debug(String message, Throwable throwable);
    public void debug(String message, Object... args);
    public void info(String message, Object... args);
    public void warn(String message, Object... args);
}
