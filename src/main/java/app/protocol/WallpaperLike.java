package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class WallpaperLike extends ServerData{

    /**
     * Starts as an empty list. This class has no accessor for it; its key is "idList".
     */
    @ProtocolKey(name = "idList")
    private List idList = new ArrayList();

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
        return "simple:wallpaper:like";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public ProtocolType getKind() {
        return ProtocolType.simple_wallpaper_like;
    }

}
