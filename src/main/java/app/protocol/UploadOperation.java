/*
 * Describes the operation upload on the "application" host, using path "jabber:iq:application",
 * token "simple:upload:operation" and port 0, with no payload fields.
 */
package app.protocol;

public class UploadOperation extends ServerData{

    @Override
    public String getHost() {
        return "application";
    }

    @Override
    public String getPath() {
        return "jabber:iq:application";
    }

    @Override
    public String getToken() {
        return "simple:upload:operation";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_upload_operation_protocol;
    }

}
