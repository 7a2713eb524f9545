/*
 * Data object with no registered fields, reporting the wallpaper_daily_data kind.
 */
package app.protocol;

public class WallpaperDailyData extends BaseData {
    @Override
    public DataKind getKind() {
        return DataKind.wallpaper_daily_data;
    }
}
