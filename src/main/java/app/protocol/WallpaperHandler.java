package app.protocol;

/**
 * Wallpaper handler of the main UI module (module not in this build).
 */
public interface WallpaperHandler {
}
