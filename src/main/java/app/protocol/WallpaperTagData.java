package app.protocol;

/**
 * Only the two thumbnails are registered here; inherited fields are not.
 */
public class WallpaperTagData extends BaseWallpaperData {

    @FieldAlias(name = "thumbnail")
    private final DownloadFile thumbnail = new DownloadFile();
    @FieldAlias(name = "thumbnail_horizontal")
    private final DownloadFile thumbnailHorizontal = new DownloadFile();

    public WallpaperTagData() {
    }

    public DataKind getKind() {
        return DataKind.wallpaper_tag;
    }
}
