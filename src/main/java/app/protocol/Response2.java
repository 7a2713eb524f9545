/*
 * Contract for a response carrying a status and a list of packets that can be appended to.
 */
package app.protocol;

import java.util.List;

public interface Response2 {
    DefaultResponse.Status getStatus();

    void addPacket(SettingsStore packet);

    void setStatus(DefaultResponse.Status status);

    List getPackets();
}
