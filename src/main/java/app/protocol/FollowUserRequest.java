/*
 * Describes the user-follow request, with constant routing under host "user" and token
 * "simple:user:follow", and carries one list.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class FollowUserRequest extends ServerData {

    /**
     * The Java name is followed, with the alias "list". It starts as an empty ArrayList.
     */
    @FieldAlias(name = "list")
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
    public DataKind getKind() {
        return DataKind.simple_user_follow_protocol;
    }
}
