package app.protocol;

/**
 * Position adjustment of the wallpaper module (module not in this build).
 */
public interface Loggable {
}
