package app.protocol;

/**
 * contentFile starts as an empty DownloadFile, not null.
 */
public class WallpaperUpdateContentData extends BaseData {
    @FieldAlias(name = "contentFile")
    private DownloadFile contentFile = new DownloadFile();

    public DataKind getKind() {
        return DataKind.wallpaper_update_content;
    }
}
