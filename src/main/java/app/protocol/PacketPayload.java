package app.protocol;

/**
 * Receives the reply to one request: the parsed data, or an error/timeout description.
 */
public interface PacketPayload {

    void register(DataStore data);

    void registerCallback(ResultCallback callback);
}
