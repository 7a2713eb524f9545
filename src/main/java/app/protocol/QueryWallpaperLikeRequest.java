package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only the wallpapers list, sent under "list", which starts empty and never null.
 */
public class QueryWallpaperLikeRequest extends SourcePacket {

    @ProtocolField(name = "list")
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
        return "simple:query:wallpaper:like";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public ProtocolType getKind() {
        return ProtocolType.simple_query_wallpaper_like_protocol;
    }
}
