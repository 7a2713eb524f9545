/*
 * Describes the wallpaper like request on the "livewallpaper" host, using token
 * "simple:wallpaper:like" and port 0, with one list of ids.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class WallpaperLike extends ServerData{

    /**
     * Starts as an empty ArrayList rather than null.
     */
    @FieldAlias(name = "idList")
    private List idList = new ArrayList();

    @Override
    public String getHost() {
        return "livewallpaper";
    }

    @Override
    public String getPath() {
        return "jabber:iq:livewallpaper";
    }

    @Override
    public String getToken() {
        return "simple:wallpaper:like";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_wallpaper_like;
    }

}
