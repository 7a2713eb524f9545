package app.protocol;

/**
 * What a request is sent to: host, namespace and method, and who receives its reply.
 */
public interface ConfigSource {

    String getKey();

    String getLabel();

    String getPath();

    PacketPayload getListeners();
}
