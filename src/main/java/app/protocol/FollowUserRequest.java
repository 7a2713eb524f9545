package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Port 0; the followed list, sent under "list", starts empty and never null.
 */
public class FollowUserRequest extends SourcePacket {

    @ProtocolField(name = "list")
    private List followed = new ArrayList();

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
        return "simple:user:follow";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public ProtocolType getKind() {
        return ProtocolType.simple_user_follow_protocol;
    }
}
