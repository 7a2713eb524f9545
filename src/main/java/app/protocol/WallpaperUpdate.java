/*
 * Describes the wallpaper update request on the "livewallpaper" host, using token
 * "simple:wallpaper:update". It carries one update list, which starts empty.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class WallpaperUpdate extends ServerData{

    @FieldAlias(name = "updateList")
    private List updateList = new ArrayList();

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
        return "simple:wallpaper:update";
    }

    /**
     * Returns 3, the only port of that value among these classes.
     */
    @Override
    public int getPort() {
        return 3;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_wallpaper_update;
    }

}
