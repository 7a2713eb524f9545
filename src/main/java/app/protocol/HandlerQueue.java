/*
 * Contract for a gated queue of protocol handlers, added one at a time and taken in batches.
 */
package app.protocol;

import java.util.List;

public interface HandlerQueue {
    List<ProtocolHandler> takeHandlers(int count);

    void addHandler(ProtocolHandler handler);

    void setEnabled(boolean enabled);
}
