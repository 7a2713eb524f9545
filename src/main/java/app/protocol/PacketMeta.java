/*
 * Carries a packet's id, title and kind plus an optional payload, exposing them through
 * ConfigSource as key, label, path and listeners respectively.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class PacketMeta implements ConfigSource {
    private String kind;
    private String title;
    private String id;
    private PacketPayload payload;
    private Map extras;
    private boolean finished;

    /**
     * Arguments are id, title and kind in that order; the payload stays null until setPayload is
     * called.
     */
    public PacketMeta(String id,String title,String kind){
        extras = new HashMap();
        finished = false;
        this.id = id;
        this.title = title;
        this.kind = kind;
    }

    @Override
    public PacketPayload getListeners() {
        return payload;
    }

    public void setPayload(PacketPayload payload) {
        this.payload = payload;
    }

    @Override
    public String getKey() {
        return id;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public String getPath() {
        return kind;
    }
}
