package app.protocol;

/**
 * Callback handed to the common UI module's dialogs (module not in this build).
 */
public interface Cacheable {
}
