/*
 * Describes the user-fans request, with constant routing under host "user" and path
 * "jabber:iq:user", and carries one list.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class UserFansRequest extends ServerData {

    /**
     * The Java name is fans, aliased "list". It starts empty. Port below is 1, not 0.
     */
    @FieldAlias(name = "list")
    private List fans = new ArrayList();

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
        return "simple:user:fans";
    }

    @Override
    public int getPort() {
        return 1;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_user_fans_protocol;
    }
}
