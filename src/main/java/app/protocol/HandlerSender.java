/*
 * Contract for sending one protocol handler and exposing the connection behind it.
 */
package app.protocol;

public interface HandlerSender {
    void send(ProtocolHandler handler);

    Connection getConnection();
}
