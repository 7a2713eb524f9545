/*
 * Abstract server endpoint. Subclasses supply host, path, port and token, and report java_server
 * unless they override getServerType.
 */
package app.protocol;

public abstract class ServerData extends BaseData {

    public abstract String getHost();

    public abstract String getPath();

    public abstract int getPort();

    public abstract String getToken();

    public static enum ServerType {
        php_server,
        java_server;

        private ServerType() {
        }
    }

    public ServerType getServerType() {
        return ServerType.java_server;
    }
}
