package app.protocol;

/**
 * My-paper handler of the main UI module (module not in this build).
 */
public interface Dismissable {
}
