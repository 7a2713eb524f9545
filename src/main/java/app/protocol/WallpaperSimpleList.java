/*
 * Describes the simple wallpaper-list request on the "livewallpaper" host, using path
 * "jabber:iq:livewallpaper", token "simple:wallpaper:simple:list" and port 0, with no payload
 * fields.
 */
package app.protocol;

public class WallpaperSimpleList extends ServerData {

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
        return "simple:wallpaper:simple:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_wallpaper_simple_list;
    }

}
