/*
 * Describes the find-password request. Every getter returns a constant: host "user", path
 * "jabber:iq:user", port 0, plus its own token and kind.
 */
package app.protocol;

public class FindPasswordRequest extends ServerData {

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
        return "simple:find:password";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_find_password_protocol;
    }
}
