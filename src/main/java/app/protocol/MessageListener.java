package app.protocol;

/**
 * Receives the codes (and data) sent on a message channel.
 */
public interface MessageListener {

    void onMessage(int message, String data);
}
