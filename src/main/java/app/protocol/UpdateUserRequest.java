/*
 * Describes the user-update request. Every getter returns a constant under host "user" and path
 * "jabber:iq:user", with port 0.
 */
package app.protocol;

public class UpdateUserRequest extends ServerData {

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
        return "simple:user:update";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_user_update_protocol;
    }
}
