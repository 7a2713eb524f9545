package app.protocol;

/**
 * Base of the wallpaper data kinds.
 */
public abstract class BaseWallpaperData extends BaseData {
}
