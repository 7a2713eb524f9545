package app.protocol;

/**
 * The id of the wallpaper resource the host app carries.
 */
public class WallpaperIdResolver {

    public static String resolveWallpaperId() {
        return String.valueOf(AppContext.getStatusProvider().getWallpaperResourceID());
    }
}
