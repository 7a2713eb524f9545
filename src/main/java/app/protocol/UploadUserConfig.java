/*
 * Describes the user-config upload on the "user" host, using token "simple:upload:user:config" and
 * port 0. It carries one UserConfigData value.
 */
package app.protocol;

public class UploadUserConfig extends ServerData{

    /**
     * Starts with a new UserConfigData instance rather than null.
     */
    @FieldAlias(name = "userConfigData")
    private UserConfigData userConfigData = new UserConfigData();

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
        return "simple:upload:user:config";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_upload_user_config_protocol;
    }

}
