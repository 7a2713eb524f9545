/*
 * Describes the login request, with constant routing under host "user" and token "simple:login",
 * and carries account data.
 */
package app.protocol;

public class LoginRequest extends ServerData {

    /**
     * Unlike the object fields of most requests here, this one starts null rather than as a new
     * instance.
     */
    @FieldAlias(name = "userAccountData")
    private UserAccountData userAccountData = null;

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
        return "simple:login";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_login_protocol;
    }
}
