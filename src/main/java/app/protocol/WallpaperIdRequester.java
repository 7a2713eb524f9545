package app.protocol;

import java.util.List;

/**
 * The ids of the magazine contents on the shelf (downloaded), joined with the letter "a".
 */
public class WallpaperIdRequester {

    public static String requestWallpaperIds() {
        List list = new MagazineDao().getDownloadingList();
        StringBuilder ids = new StringBuilder();
        if (list != null) {
            for (Object item : list) {
                if (ids.length() > 0) {
                    ids.append('a');
                }
                ids.append(((MagazineContentData) item).getId());
            }
        }
        return ids.toString();
    }
}
