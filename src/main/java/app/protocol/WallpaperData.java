/*
 * Wallpaper list holding a final item list registered as "itemList" that starts empty.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class WallpaperData extends BaseData {
    @FieldAlias(name = "itemList")
    private final List itemList = new ArrayList();

    public WallpaperData() {

    }

    public DataKind getKind() {
        return DataKind.wallpaper;
    }
}
