/*
 * Wallpaper tag with two final thumbnail descriptors. The horizontal one is the field
 * thumbnailHorizontal, aliased "thumbnail_horizontal".
 */
package app.protocol;

public class WallpaperTagData extends BaseWallpaperData {

    @FieldAlias(name = "thumbnail")
    private final FileInfo thumbnail = new FileInfo();
    @FieldAlias(name = "thumbnail_horizontal")
    private final FileInfo thumbnailHorizontal = new FileInfo();

    public WallpaperTagData() {
    }

    public DataKind getKind() {
        return DataKind.wallpaper_tag;
    }
}
