package app.protocol;

/**
 * thumbnail is final and starts as an empty FileInfo.
 */
public class WallpaperItemData extends BaseData {
    @FieldAlias(name = "thumbnail")
    private final FileInfo thumbnail = new FileInfo();

    public WallpaperItemData() {

    }

    public DataKind getKind() {
        return DataKind.wallpaper_item;
    }
}
