package app.protocol;

/**
 * contentFile starts as an empty FileInfo, not null.
 */
public class WallpaperUpdateContentData extends BaseData {
    @FieldAlias(name = "contentFile")
    private FileInfo contentFile = new FileInfo();

    public DataKind getKind() {
        return DataKind.wallpaper_update_content;
    }
}
