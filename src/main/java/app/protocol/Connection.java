/*
 * Contract for a link that sends batches of handlers and reports results to a listener.
 */
package app.protocol;

import java.util.List;

public interface Connection {
    void setListener(ReportListener listener);

    void send(List<ProtocolHandler> handler);

    boolean isConnected();
}
