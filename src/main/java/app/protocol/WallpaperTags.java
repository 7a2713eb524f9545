/*
 * Describes the wallpaper tags request on the "livewallpaper" host, using token
 * "simple:wallpaper:tags". It carries one tag list.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class WallpaperTags extends ServerData{

    /**
     * Being final and set in the constructor, the list reference can't be replaced, but its
     * contents can change.
     */
    @FieldAlias(name = "tagList")
    private final List tagList;

    public WallpaperTags(){
        tagList = new ArrayList();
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
        return "simple:wallpaper:tags";
    }

    /**
     * Returns 2 rather than 0.
     */
    @Override
    public int getPort() {
        return 2;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_wallpaper_tags;
    }

}
