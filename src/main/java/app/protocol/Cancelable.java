package app.protocol;

/**
 * User-account protocol handler of the common UI module (module not in this build).
 */
public interface Cancelable {
}
