/*
 * A runnable response parser that also carries a client token, a timeout, its remaining time and a
 * callback.
 */
package app.protocol;

public interface ProtocolHandler extends ResponseParser, Runnable {
    void setTimeout(long timeout);

    String getClientToken();

    PacketPayload getCallback();

    long getRemaining();
}
