/*
 * Describes the recommended-wallpaper request on the "livewallpaper" host, using token
 * "simple:wallpaper:recommended", with one list field.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class WallpaperRecommended extends ServerData{

    /**
     * The alias keeps the spelling "recomendedList", which differs from the field name.
     */
    @FieldAlias(name = "recomendedList")
    private List recommendedList = new ArrayList();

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
        return "simple:wallpaper:recommended";
    }

    /**
     * Returns 1 here, while the other wallpaper classes return 0, 2 or 3.
     */
    @Override
    public int getPort() {
        return 1;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_wallpaper_recommended_protocol;
    }

}
