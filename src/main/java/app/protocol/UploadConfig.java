/*
 * Describes the config upload on the "user" host, using path "jabber:iq:user", token
 * "simple:upload:config" and port 0, with one map field.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class UploadConfig extends ServerData{

    /**
     * Starts as an empty HashMap rather than null.
     */
    @FieldAlias(name = "configMap")
    private Map configMap = new HashMap();

    @Override
    public String getHost() {
        return "user";
    }

    @Override
    public String getPath() {
        return "jabber:iq:user";
    }

    @Override
    public String getToken() {
        return "simple:upload:config";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_upload_config_protocol;
    }

}
