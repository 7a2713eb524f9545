/*
 * Describes the wallpaper update check on the "livewallpaper" host, using token
 * "simple:wallpaper:check:update" and port 0. It carries a map and a list of local data.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperCheckUpdate extends ServerData{

    @FieldAlias(name = "map")
    private Map map = new HashMap();

    /**
     * Being final, the list set in the constructor can't be replaced, though its contents can
     * still change.
     */
    @FieldAlias(name = "localDataList")
    private final List localDataList;

    public WallpaperCheckUpdate(){
        localDataList = new ArrayList();
    }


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
        return "simple:wallpaper:check:update";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_wallpaper_check_update_protocol;
    }

}
