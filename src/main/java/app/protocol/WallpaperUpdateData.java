/*
 * Wallpaper update listing its contents in a list aliased "contentList" that starts empty.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class WallpaperUpdateData extends BaseData {

    @FieldAlias(name = "contentList")
    private List contentList = new ArrayList();

    public DataKind getKind() {
        return DataKind.wallpaper_update;
    }
}
