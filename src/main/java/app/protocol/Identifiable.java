package app.protocol;

/**
 * Google Play trigger of the common UI module (module not in this build).
 */
public interface Identifiable {
}
