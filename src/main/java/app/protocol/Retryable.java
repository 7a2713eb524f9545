package app.protocol;

/**
 * Wallpaper engine of the wallpaper module (module not in this build).
 */
public interface Retryable {
}
