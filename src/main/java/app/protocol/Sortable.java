package app.protocol;

/**
 * Lock-screen handler of the lockscreen module (module not in this build).
 */
public interface Sortable {
}
