package app.protocol;

/**
 * thumbnail is final and starts as an empty DownloadFile.
 */
public class WallpaperItemData extends BaseData {
    @FieldAlias(name = "thumbnail")
    private final DownloadFile thumbnail = new DownloadFile();

    public WallpaperItemData() {

    }

    public DataKind getKind() {
        return DataKind.wallpaper_item;
    }
}
