/*
 * Describes the user-wallpaper request: constant routing under host "livewallpaper" and path
 * "jabber:iq:livewallpaper", with one list field.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class UserWallpaperRequest extends ServerData {

    /**
     * The Java name is wallpapers, with the alias "list". It starts as an empty ArrayList.
     */
    @FieldAlias(name = "list")
    private List wallpapers = new ArrayList();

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
        return "simple:user:wallpaper";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_user_wallpaper_protocol;
    }
}
