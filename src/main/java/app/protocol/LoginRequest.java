package app.protocol;

/**
 * Unlike most packets here, userAccountData starts null and stays so until something fills it.
 */
public class LoginRequest extends SourcePacket {

    /**
     * Wire name "userAccountData".
     */
    @ProtocolField(name = "userAccountData")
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
    public ProtocolType getKind() {
        return ProtocolType.simple_login_protocol;
    }
}
