package app.protocol;

/**
 * Wallpaper resource handler of the main UI module (module not in this build).
 */
public interface Named {
}
