/*
 * Describes the logout request. Every getter returns a constant under host "user" and path
 * "jabber:iq:user", with port 0.
 */
package app.protocol;

public class LogoutRequest extends ServerData {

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
        return "simple:logout";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_logout_protocol;
    }
}
