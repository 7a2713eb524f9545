/*
 * Sends a config source either by blocking for its result or asynchronously, and offers a flush of
 * the connection.
 */
package app.protocol;

public interface SendService {
    //发送方法
    Object blockSend(ConfigSource source, long timeout, ServerData.ServerType type);

    //异步发送方法
    boolean asyncSend(ConfigSource source, long timeout, ServerData.ServerType type);

    void flush();
}
