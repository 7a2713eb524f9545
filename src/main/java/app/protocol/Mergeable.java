package app.protocol;

/**
 * Touch frame of the lock view module (module not in this build).
 */
public interface Mergeable {
}
