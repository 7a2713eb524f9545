package app.protocol;

/**
 * Interstitial ad callback of the ad operation module (module not in this build).
 */
public interface BaseRecord {
}
