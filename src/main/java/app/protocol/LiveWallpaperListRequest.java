/*
 * Describes the live wallpaper list request, with constant routing under host "livewallpaper" and
 * path "jabber:iq:livewallpaper".
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class LiveWallpaperListRequest extends ServerData {

    /**
     * Final, so the list reference can never be replaced; only its contents can change. The alias
     * is "localDataList".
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
        return "simple:live:wallpaper:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_live_wallpaper_protocol;
    }
}
