/*
 * Mutable response holding a status, which is IGNORE until set, and packets kept in the order
 * added. getPackets returns the internal list itself, so changes made through it change this
 * response.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class DefaultResponse implements Response2 {
    private Status status = Status.IGNORE;
    private final List<SettingsStore> packets = new ArrayList();


    public Status getStatus() {
        return status;
    }

    public void addPacket(SettingsStore packet) {
        packets.add(packet);
    }

    public void setStatus(Status status) {
        this.status = status;
    }
    public List getPackets() {
        return this.packets;
    }

    public static enum Status {
        RESEND,
        OK,
        FATAL,
        RELOGIN,
        IGNORE;

    }
}
