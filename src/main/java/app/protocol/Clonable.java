package app.protocol;

/**
 * Wallpaper protocol handler of the main UI module (module not in this build).
 */
public interface Clonable {
}
