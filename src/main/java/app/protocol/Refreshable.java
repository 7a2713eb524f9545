package app.protocol;

/**
 * Wallpaper executor of the main lib module (module not in this build).
 */
public interface Refreshable {
}
