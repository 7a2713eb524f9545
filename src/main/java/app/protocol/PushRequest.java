/*
 * Describes the push request, routed to host "push" with port 1, and holds push state as strings
 * plus a message list. Getters expose network time, messages, frequency and the enabled value,
 * while wallpaperShown can only be set.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class PushRequest extends ServerData {

    /**
     * Has no initializer, so it stays null until filled from outside this class, and
     * getNetworkTime can return null.
     */
    @FieldAlias(name = "networkTimeAfterBoot")
    private String networkTime;
    /**
     * Field is sent under the wire name "isSelrorixWallpaperShown"; setWallpaperShown is its only
     * setter here.
     */
    @FieldAlias(name = "isSelrorixWallpaperShown")
    private String wallpaperShown;
    @FieldAlias(name = "pushMessageDataList")
    private List messages = new ArrayList();
    /**
     * The defaults are strings, not numbers: frequency starts as "0" and enabled as "1".
     */
    @FieldAlias(name = "frequency")
    private String frequency = "0";
    @FieldAlias(name = "enabled")
    private String enabled = "1";

    @Override
    public String getHost() {
        return "push";
    }

    public void setWallpaperShown(String wallpaperShown) {
        this.wallpaperShown = wallpaperShown;
    }

    @Override
    public String getPath() {
        return "jabber:iq:push";
    }

    @Override
    public String getToken() {
        return "simple:push";
    }

    @Override
    public int getPort() {
        return 1;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_push_message;
    }

    public String getNetworkTime() {
        return networkTime;
    }

    /**
     * Hands back the list itself, not a copy, so changes made by a caller alter this request's
     * messages.
     */
    public List getMessages() {
        return messages;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getEnabled() {
        return enabled;
    }
}
