/*
 * Data object with no registered fields, reporting the wallpaper_recommended_content kind.
 */
package app.protocol;

public class WallpaperRecommendedContent extends BaseData {
    @Override
    public DataKind getKind() {
        return DataKind.wallpaper_recommended_content;
    }
}
