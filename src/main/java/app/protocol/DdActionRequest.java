/*
 * Describes a request whose routing values come from the constructor instead of constants.
 * Category becomes the host, namespace the path, action the token, and version the port.
 */
package app.protocol;

public class DdActionRequest extends ServerData {

    private final String category;
    private final String namespace;
    private final String action;
    private final int version;

    @FieldAlias(name = "data")
    private final DataStore data;

    public DdActionRequest() {
        // Passes null for each string and for data, and 0 for the version. Because the fields are
        // final, such an instance reports null host, path and token and port 0 for its whole life.
        this(null, null, null, 0, null);
    }

    public DdActionRequest(String category, String namespace, String action, int version, DataStore data) {
        this.category = category;
        this.namespace = namespace;
        this.action = action;
        this.version = version;
        this.data = data;
    }

    @Override
    public String getHost() {
        return this.category;
    }

    @Override
    public String getPath() {
        return this.namespace;
    }

    @Override
    public String getToken() {
        return this.action;
    }

    @Override
    public int getPort() {
        return this.version;
    }

    @Override
    public DataKind getKind() {
        return DataKind.dd_action_protocol;
    }
}
