/*
 * Describes the wallpaper download request on the "livewallpaper" host, using token
 * "simple:wallpaper:download" and port 0. It has a message field and a result field, both held as
 * Strings.
 */
package app.protocol;

public class WallpaperDownload extends ServerData{

    /**
     * The field is named message but tagged "msg".
     */
    @FieldAlias(name = "msg")
    private String message = null;

    @FieldAlias(name = "result")
    private String result = null;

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
        return "simple:wallpaper:download";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_wallpaper_download;
    }

}
