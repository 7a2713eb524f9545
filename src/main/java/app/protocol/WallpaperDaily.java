/*
 * Describes the daily wallpaper request on the "livewallpaper" host, using token
 * "simple:wallpaper:daily" and port 0. It carries a wallpaper list, a title map and a list of days
 * to delete.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperDaily extends ServerData{

    /**
     * Stored as wallpaperList but tagged "list"; all three collections start empty rather than
     * null.
     */
    @FieldAlias(name = "list")
    private List wallpaperList = new ArrayList();

    @FieldAlias(name = "titleMap")
    private Map titleMap = new HashMap();

    @FieldAlias(name = "deleteDayList")
    private List deleteDayList = new ArrayList();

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
        return "simple:wallpaper:daily";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_wallpaper_daily_protocol;
    }

}
