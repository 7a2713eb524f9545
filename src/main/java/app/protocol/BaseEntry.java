package app.protocol;

/**
 * Splash ad callback of the ad operation module (module not in this build).
 */
public interface BaseEntry {
}
