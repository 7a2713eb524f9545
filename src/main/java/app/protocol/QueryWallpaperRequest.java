/*
 * Describes the wallpaper query request under host "livewallpaper", with port 4, and holds a local
 * data list.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class QueryWallpaperRequest extends ServerData {

    /**
     * Final, so the list reference cannot be swapped; only its elements can change. The alias
     * "localDataList" matches LiveWallpaperListRequest.
     */
    @FieldAlias(name = "localDataList")
    private final List localData = new ArrayList();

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
        return "simple:query:wallpaper";
    }

    @Override
    public int getPort() {
        return 4;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_query_wallpaper;
    }
}
